/*
 * Edit body whose fields match VehicleForm's columns one to one, with id naming the item.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 登记表单项编辑
 */
@Data
public class VehicleFormDTO {
    private String id;
    private String flowId;
    private String name;
    private String type;
    private String value;
    private Integer required;
    private Integer sort;
}
