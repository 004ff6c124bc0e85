package com.velvavia.zaxy.pojos.vo.manager.record;

import java.util.Date;
import java.util.List;
import lombok.Data;

/**
 * info: JSON array of {name, phone} (the people involved)
 */
@Data
public class RecordLedgerPageVo {

    private String id;

    private String title;

    private String typeName;

    private String address;

    private String seriousnessLevel;

    private String info;

    private Date createTime;

    private List<RecordJudgeInfoVo> handleInfo;
}
