/*
 * Request body carrying one vehicle type id and a list of VehicleConfigDTO entries, read and
 * written through plain getters and setters.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.config;

import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleConfigDTO;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotEmpty;

/**
 * @description 配置实体类
 */
public class SaveDTO {

    @ApiModelProperty(value = "车辆类型")
    @NotEmpty(message = "请选择车辆类型")
    private String vehicleTypeId;

    private List<VehicleConfigDTO> configList;

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(String vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    public List<VehicleConfigDTO> getConfigList() {
        return configList;
    }

    public void setConfigList(List<VehicleConfigDTO> configList) {
        this.configList = configList;
    }
}
