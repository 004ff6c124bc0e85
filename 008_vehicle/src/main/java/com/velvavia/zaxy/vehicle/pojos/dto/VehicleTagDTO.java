/*
 * Lombok data holder carrying a tag's id, name and remark.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 标签编辑
 */
@Data
public class VehicleTagDTO {
    private String id;
    private String name;
    private String remark;
}
