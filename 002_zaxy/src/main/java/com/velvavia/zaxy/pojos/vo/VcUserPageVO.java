/*
 * User number and name with an Integer sum and a CouponVO list.
 */
package com.velvavia.zaxy.pojos.vo;

import java.util.List;
import lombok.Data;

@Data
public class VcUserPageVO {
    private String no;
    private String name;
    private Integer sum;
    private List<CouponVO> Coupons;
}
