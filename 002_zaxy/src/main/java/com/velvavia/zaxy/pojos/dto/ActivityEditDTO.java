/*
 * An edit payload for VcCouponActivity that sends count but neither countRemain nor countReceded,
 * and keeps the times as Strings.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 优惠券活动-编辑
 */
@Data
public class ActivityEditDTO {
    private String id;
    private String name;
    private String remark;
    private String couponId;
    private String departmentNo;
    private String departmentName;
    private String startTime;
    private String endTime;
    private Integer count;
}
