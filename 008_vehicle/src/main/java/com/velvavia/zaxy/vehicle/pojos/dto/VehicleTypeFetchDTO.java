/*
 * Plain Lombok holder with an id and a roleId, both strings, used as query input.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 按用户或角色取可选车辆类型
 */
@Data
public class VehicleTypeFetchDTO {
    private String id;
    private String roleId;
}
