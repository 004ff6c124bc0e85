/*
 * Describes one undergraduate-stage vehicle that can be picked as the migration source; vehicleId
 * and the apply request's sourceVehicleId both hold a vm_user_vehicle.id.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.upgrade;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.Date;

/**
 * 升学更新-本科阶段候选车辆.
 */
@ApiModel("升学更新-本科阶段候选车辆")
@Data
public class UpgradeSourceVehicleVO {

    @ApiModelProperty("vm_user_vehicle.id")
    private String vehicleId;

    @ApiModelProperty("车牌号")
    private String plateNo;

    @ApiModelProperty("通行证号")
    private String cardNo;

    @ApiModelProperty("通行证卡 id")
    private String cardId;

    @ApiModelProperty("车辆类型 id")
    private String vehicleTypeId;

    @ApiModelProperty("车辆类型名")
    private String vehicleType;

    /**
     * Serialized as text in this pattern; no timezone is set here, so Jackson's default zone
     * applies.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("车辆到期时间")
    private Date expireTime;
}
