/*
 * Maps one review group in incident_judge. Its members are incident_judge_user rows that point
 * back to it through judgeId.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 审核组 (alias ij)
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_judge")
public class IncidentJudge extends DaoBase {

    private String name;

    private String groupId;

    private Integer isSystem;
}
