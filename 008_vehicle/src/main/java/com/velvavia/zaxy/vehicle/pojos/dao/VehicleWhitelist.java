/*
 * A plate whitelisted for a set of areas. It holds a status, a remark and the operator who set it.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车辆白名单
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_whitelist")
public class VehicleWhitelist extends DaoBase {
    @TableField("car_no")
    private String carNo;
    /**
     * areaIds packs several area ids into one string, like the same column in VehicleTagRx and
     * VehicleTemporary.
     */
    @TableField("area_ids")
    private String areaIds;
    @TableField("status")
    private Integer status;
    @TableField("remark")
    private String remark;
    @TableField("operation_user_id")
    private String operationUserId;
    @TableField("operation_user_name")
    private String operationUserName;
}
