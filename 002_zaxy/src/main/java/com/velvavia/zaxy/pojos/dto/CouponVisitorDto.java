/*
 * The request fields of VcCouponVisitor, without status or examineRemark, which the applicant does
 * not send.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 访客优惠券-申请
 */
@Data
public class CouponVisitorDto {
    private String carNo;
    private String phone;
    private String realName;
    private String departmentId;
    private String couponIds;
    private String reason;
}
