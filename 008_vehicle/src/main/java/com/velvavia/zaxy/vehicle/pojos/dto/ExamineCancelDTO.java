/*
 * Carries a registration id and a cancelRemark, which matches VehicleUser's column of that name.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 撤销车辆
 */
@Data
public class ExamineCancelDTO {
    private String id;
    private String cancelRemark;
}
