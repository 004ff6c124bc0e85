package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 车辆标签 (tagsId: comma list)
 */
@Data
public class VehicleAddTagDTO {
    private String id;
    private String tagsId;
}
