/*
 * Maps one user assigned to a review stage. It stores both recordJudgeId and recordId, so both
 * must agree with the stage row they refer to.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 审核阶段的处理人员 (alias irju)
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_record_judge_user")
public class IncidentRecordJudgeUser extends DaoBase {

    private String recordJudgeId;

    private String recordId;

    private String userId;

    private String userName;
}
