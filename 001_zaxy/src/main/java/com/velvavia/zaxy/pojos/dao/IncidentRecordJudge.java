/*
 * Maps one review stage of an incident in incident_record_judge, linked to the incident by
 * recordId and to a review group by judgeId. The users assigned to the stage are
 * incident_record_judge_user rows that point back through recordJudgeId.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 事件的一个审核阶段 (status none = current, finished = done; alias irj)
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_record_judge")
public class IncidentRecordJudge extends DaoBase {

    private String recordId;

    private String judgeId;

    private String status;

    private String preplanId;

    private String materials;

    private String userId;

    private String userName;

    private String judgeRemark;

    private String judgeResult;

    private Date judgeTime;

    private Integer endDay;

    private String disposalTime;

    private String distributeUser;
}
