/*
 * An applicant payload naming a vehicle and a menu by id, with an Integer month and licence URLs.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 包月-申请
 */
@Data
public class VehicleMonthlyDTO {
    private String vehicleId;
    private String monthlyMenuId;
    private String files;
    private String reason;
    private String driveLicenseUrl;
    private String carLicenseUrl;
    private Integer month;
}
