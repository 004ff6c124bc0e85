/*
 * Requests renewal of the vehicle with vehicleId, carrying only a new form body.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 重办
 */
@Data
public class VehicleRenewalDTO {
    private String vehicleId;
    private String formBody;
}
