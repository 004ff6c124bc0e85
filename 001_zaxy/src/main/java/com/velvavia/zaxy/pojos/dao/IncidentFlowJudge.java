package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 流程走向: a judge group in a flow; type 1 main flow, 0 notify, userId comma list (alias ifj)
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_flow_judge")
public class IncidentFlowJudge extends DaoBase {

    private String flowId;

    private String judgeId;

    private String userId;

    private Integer type;

    private Integer level;
}
