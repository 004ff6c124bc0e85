/*
 * A display view of one activity; park, vehicle type and merchant names sit flat beside count and
 * countRemain, with the times as Strings.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

/**
 * 活动详情（扫码领取页）
 */
@Data
public class ActivityGetOneVo {
    private String id;
    private String couponName;
    private String couponId;
    private String startTime;
    private String endTime;
    private String parkName;
    private String vehicleTypeName;
    private String departmentName;
    private String departmentNo;
    private Integer count;
    private Integer countRemain;
}
