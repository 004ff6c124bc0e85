/*
 * Maps one row of incident_judge_user. It links a user, by userId and a stored userName, to a
 * review group through judgeId, with an optional remark.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 审核组成员 (alias iju)
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_judge_user")
public class IncidentJudgeUser extends DaoBase {

    private String judgeId;

    private String userId;

    private String userName;

    private String remark;
}
