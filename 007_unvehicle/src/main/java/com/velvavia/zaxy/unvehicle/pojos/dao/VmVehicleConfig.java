package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 机动车主配置
 *
 */
@Data
@TableName("vm_vehicle_config")
public class VmVehicleConfig extends DaoBase {
    /**
     * 用户类型
     */
    @TableField(value = "role_id")
    @ApiModelProperty("用户类型")
    private String roleId;

    /**
     * 用户类型名称
     */
    @TableField(value = "role_name")
    @ApiModelProperty("用户类型名称")
    private String roleName;


    /**
     * 车辆类型
     */
    @TableField(value = "vehicle_type_id")
    @ApiModelProperty("车辆类型")
    private String vehicleTypeId;
    /**
     * 限制数量
     */
    @TableField(value = "`limit`")
    @ApiModelProperty("限制数量")
    private Integer limit;


}
