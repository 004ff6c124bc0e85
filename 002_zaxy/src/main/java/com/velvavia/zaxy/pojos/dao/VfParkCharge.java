/*
 * Maps one row of vf_park_charge to a MyBatis-Plus entity. Each field is bound to its column by an
 * explicit TableField name, and the shared columns come from DaoBase.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * With callSuper, equals and hashCode also compare DaoBase's fields, so two rows that differ only
 * in inherited fields are unequal.
 */
@EqualsAndHashCode(callSuper = true)
@TableName("vf_park_charge")
@Data
public class VfParkCharge extends DaoBase {

    @TableField(value = "vehicle_type_id")
    private String vehicleTypeId;

    @TableField(value = "vehicle_tag_id")
    private String vehicleTagId;

    @TableField(value = "park_id")
    private String parkId;

    /**
     * Held as a raw string; nothing here parses or checks the JSON.
     */
    @TableField(value = "rule_json")
    private String ruleJson;

    @TableField(value = "remark")
    private String remark;

    @TableField(value = "free_minutes")
    private Integer freeMinutes;

    @TableField(value = "free_minutes_type")
    private String freeMinutesType;

    @TableField(value = "leave_minutes")
    private Integer leaveMinutes;

    @TableField(value = "period_time")
    private String periodTime;

    @TableField(value = "max_price")
    private BigDecimal maxPrice;

}
