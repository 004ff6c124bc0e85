/*
 * Maps one row of incident_alert. Lombok generates the accessors, and equals/hashCode also compare
 * the fields inherited from DaoBase.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 二级预警 (year/month/day count of a type over its limit, alias ia)
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_alert")
public class IncidentAlert extends DaoBase {

    private String typeId;

    private String typeName;

    private String name;

    /**
     * The column name is backtick-quoted because CONDITION is a reserved word in MySQL, and an
     * unquoted name would break the SQL built for this field.
     */
    @TableField("`condition`")
    private String condition;

    private Integer count;

    private Integer max;

    private String flowId;

    private Integer isTc;

    private Integer state;

    private String alertRemark;
}
