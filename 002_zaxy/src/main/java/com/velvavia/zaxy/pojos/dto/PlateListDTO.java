/*
 * Paging filters for plate coupons by plate, user, operating user, coupon, source and status, all
 * as Strings.
 */
package com.velvavia.zaxy.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车牌优惠券-分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PlateListDTO extends PageDTO {
    private String plateNo;
    private String userName;
    private String operateUserName;
    private String couponId;
    private String source;
    private String status;
}
