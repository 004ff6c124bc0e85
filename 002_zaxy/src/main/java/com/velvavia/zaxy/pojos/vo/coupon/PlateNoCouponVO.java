/*
 * Flat row linking a plate number to one coupon's id, name, content and park, all as strings.
 */
package com.velvavia.zaxy.pojos.vo.coupon;

import lombok.Data;

@Data
public class PlateNoCouponVO {

    private String id;
    private String plateNo;
    private String couponId;
    private String couponName;
    private String couponContent;
    private String couponPark;
}
