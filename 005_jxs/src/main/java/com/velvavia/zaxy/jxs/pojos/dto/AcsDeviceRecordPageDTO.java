/*
 * Query for paged door-access records, with filters plus an anchor record for paging forward or
 * back from it.
 */
package com.velvavia.zaxy.jxs.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 门禁出入记录查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AcsDeviceRecordPageDTO extends PageDTO {



    /**
     * In/out filter, using the record's coding: "1" is in, anything else is out.
     */
    private String inAndOutType;

    /**
     * Result filter: 1 pass, 2 fail, 3 timeout, 4 other.
     */
    private String type;

    private Integer status;

    /**
     * Door point id to filter on.
     */
    private String doorIndexCode;

    //0 向前翻 1 向后翻
    private Integer upOrDown;

    //锚点记录id
    private String id;

    //锚点记录出入时间
    private String eventTime;

    //1 闸机 0 门禁
    private String deviceType;
}
