/*
 * A submission payload mirroring VfBuyRecord's request fields, without status, orderJson or any
 * approver data.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 购买证明-提交
 */
@Data
public class BuyEditDTO {
    private String id;
    private String couponId;
    private String couponName;
    private String departmentId;
    private String departmentNo;
    private String departmentName;
    private String reason;
    private String orderNo;
    private Integer num;
}
