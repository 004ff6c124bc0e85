/*
 * Because id is a list, one request can void several coupons.
 */
package com.velvavia.zaxy.pojos.dto;

import java.util.List;
import lombok.Data;

/**
 * 优惠券-作废
 */
@Data
public class CouponDelDTO {
    private List<String> id;
    private String cancelRemark;
}
