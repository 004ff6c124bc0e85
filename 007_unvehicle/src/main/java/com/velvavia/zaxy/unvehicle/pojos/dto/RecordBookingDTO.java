package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;

/**
 * @Description: 进出记录预约
 */
@Data
public class RecordBookingDTO {

    /**
     * 用户id
     */
    @NotEmpty(message = "需要用户id")
    private String id;

    /**
     * 预约点 id
     */
    @NotEmpty(message = "需要执勤点id")
    private String pointId;

    /**
     * 预约点 地点
     */
    @NotEmpty(message = "需要执勤点地点")
    private String pointName;

    /**
     * 预约点 日期
     */
    @NotEmpty(message = "需要日期")
    private String pointDate;

    /**
     * 预约点 时间段
     */
    @NotEmpty(message = "需要时间段")
    private String pointTime;

    /**
     * 预约点 周几
     */
    @NotEmpty(message = "需要周几")
    private String day;

    /**
     * 预约点 剩余可预约数量
     */
    private Integer leftCount;

    /**
     * 预约点 区域
     */
    @NotEmpty(message = "需要区域")
    private String region;

    /**
     * 预约点 类型
     */
    private Integer pointType;
}
