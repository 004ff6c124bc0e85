/*
 * Maps one seriousness grade in incident_seriousness as a display name plus an Integer level.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 事件严重性等级
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_seriousness")
public class IncidentSeriousness extends DaoBase {

    private String name;

    private Integer level;
}
