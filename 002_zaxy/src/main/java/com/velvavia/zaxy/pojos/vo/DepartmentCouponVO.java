/*
 * Carries one merchant stock order of a coupon, with its park and content, the user who made it,
 * its source, and both the original count and the count still remaining.
 */
package com.velvavia.zaxy.pojos.vo;

import java.util.Date;
import lombok.Data;

/**
 * 库存订单（可分配的剩余数量）
 */
@Data
public class DepartmentCouponVO {
    private String id;
    private String couponId;
    private String couponName;
    private String couponContent;
    private String couponPark;
    private String departmentNo;
    private String departmentName;
    private String userId;
    private String userName;
    private String source;
    private Integer count;
    private Integer countRemain;
    private Date createTime;
}
