/*
 * Pairs a merchant's number and name with a coupon and its count.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

/**
 * 商户的优惠券剩余数量
 */
@Data
public class VcDepartmentVO {
    private String departmentNo;
    private String departmentName;
    private String couponId;
    private String couponName;
    private Integer count;
}
