/*
 * month and price arrive as Strings while VpMonthlyRecord stores Integer and BigDecimal, and the
 * Integer type field has no counterpart on the entity.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 包月记录-新增或续费
 */
@Data
public class MonthlyRecordDto {
    private String plateNo;
    private String monthlyMenuId;
    private String startTime;
    private String endTime;
    private String month;
    private String price;
    private String phone;
    private String status;
    private String userName;
    private String reason;
    private String driveLicenseUrl;
    private String carLicenseUrl;
    private String examineRemark;
    private String files;
    private Integer type;
}
