package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 处置流程; type 1 = 预案, flowId = comma list of plan flow ids, limitDay = days before overdue
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_flow")
public class IncidentFlow extends DaoBase {

    private String no;

    private String name;

    private String remark;

    private String groupId;

    private String flowId;

    private Integer type;

    private Integer isSystem;

    private Integer limitDay;
}
