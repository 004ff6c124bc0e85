/*
 * Maps a remark on a seriousness grade. levelId points at the grade and groupId qualifies the
 * remark, so one grade can hold different remarks for different groupId values.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 严重性等级的备注
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_seriousness_remark")
public class IncidentSeriousnessRemark extends DaoBase {

    private String levelId;

    private String groupId;

    private String remark;
}
