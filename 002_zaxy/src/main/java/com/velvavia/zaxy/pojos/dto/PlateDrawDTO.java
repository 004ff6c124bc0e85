/*
 * Like PlateAssignDTO, but without merchant, sourceId or startTime.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 自助领取优惠券
 */
@Data
public class PlateDrawDTO {
    private String couponId;
    private String plateNo;
    private String remark;
}
