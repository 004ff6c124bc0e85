/*
 * One vehicle-count cap for each pair of role and vehicle type.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 每个角色在某车辆类型下可登记的车辆数
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_limit")
public class VehicleLimit extends DaoBase {
    @TableField("vehicle_type_id")
    private String vehicleTypeId;
    @TableField("role_id")
    private String roleId;
    /**
     * LIMIT is a reserved SQL word, so the column name is backquoted. Without the quotes,
     * generated statements would fail to parse in MySQL.
     */
    @TableField("`limit`")
    private Integer limit;
}
