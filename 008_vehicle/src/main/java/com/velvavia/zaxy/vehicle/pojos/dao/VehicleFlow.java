/*
 * Ties a named registration flow to one role and one child vehicle type. VehicleForm rows refer
 * back to a flow through flowId.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 登记流程 (角色 + 车辆类型)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_flow")
public class VehicleFlow extends DaoBase {
    @TableField("name")
    private String name;
    @TableField("role_id")
    private String roleId;
    @TableField("child_type_id")
    private String childTypeId;
}
