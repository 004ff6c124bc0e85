/*
 * Maps one row of incident_organ_leader. It ties a user, by userId and a stored name, to an organ
 * number and to the post types held in typeId.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 部门负责人
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_organ_leader")
public class IncidentOrganLeader extends DaoBase {

    private String userId;

    private String userName;

    private String organNo;

    private String typeId;
}
