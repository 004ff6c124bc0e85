/*
 * Query for vehicle violation records, with filters and a speed range.
 */
package com.velvavia.zaxy.jxs.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车辆违章记录查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CameraRecordDTO extends PageDTO {

    /**
     * Violation kind to filter on.
     */
    private Integer illegalType;

    private Integer speedType;

    private Integer status;

    /**
     * Department number to filter on.
     */
    private String departmentNo;



    //最低车速
    private Integer min;

    //最高车速
    private Integer max;

    //0 登记车辆 1 外来车辆
    private Integer isWl;
}
