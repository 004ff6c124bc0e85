/*
 * Carries both id and vehicleId, which name different things and must not be swapped.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 教工路认定申请
 */
@Data
public class JglApplyDTO {
    private String id;
    private String vehicleId;
    private String reason;
    private String formBody;
}
