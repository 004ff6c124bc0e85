/*
 * Carries the merchant number and name beside the coupon and plate; startTime is the only Date.
 */
package com.velvavia.zaxy.pojos.dto;

import java.util.Date;
import lombok.Data;

/**
 * 车牌优惠券-分配
 */
@Data
public class PlateAssignDTO {
    private String couponId;
    private String plateNo;
    private String departmentNo;
    private String departmentName;
    private String remark;
    private String sourceId;
    private Date startTime;
}
