/*
 * Carries an id, a remark and two Integer fields, zk and status.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 购买优惠券-审批
 */
@Data
public class CouponSpDTO {
    private String id;
    private String remark;
    private Integer zk;
    private Integer status;
}
