/*
 * Names a coupon and a merchant by id and name, with an Integer num and a BigDecimal price.
 */
package com.velvavia.zaxy.pojos.dto;

import java.math.BigDecimal;
import lombok.Data;

/**
 * 购买优惠券-申请
 */
@Data
public class couponGmAdd {
    private String couponId;
    private String couponName;
    private String departmentNo;
    private String departmentName;
    private String remark;
    private Integer num;
    private BigDecimal price;
}
