/*
 * Carries the fields of a request to edit a plan. Every field except id is a String marked
 * @NotEmpty, so when the object is validated, any null or empty value is rejected with the message
 * given on that field. Lombok generates the getters, setters, equals, hashCode and toString.
 */
package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 编辑「计划」 DTO
 */
@Data
@ToString
@EqualsAndHashCode
public class JhEditDTO {

    /**
     * The id has no constraint, so it may be null or empty and still pass validation.
     */
    private String id;

    /**
     * 计划名称
     */
    @NotEmpty(message = "需要计划名称")
    private String name;

    /**
     * 执行的周期
     */
    @NotEmpty(message = "需要周期")
    private String weeks;

    /**
     * 车辆类型id
     */
    @NotEmpty(message = "需要车辆类型id")
    private String vehicleType;

    /**
     * 车辆类别名称
     */
    @NotEmpty(message = "需要车辆类型名称")
    private String vehicleTypeName;

    /**
     * 可用时段
     */
    @NotEmpty(message = "需要可用时段")
    private String periodTime;

    /**
     * 优惠券余量
     */
    @NotEmpty(message = "需要优惠卷余量")
    private String couponCount;

    /**
     * 适用停车场id
     */
    @NotEmpty(message = "请选择适用停车场")
    private String parkIds;

    /**
     * 适用停车场name
     */
    @NotEmpty(message = "请选择适用停车场（名称）")
    private String parkNames;

    /**
     * 优惠方式
     */
    @NotEmpty(message = "请选择优惠方式")
    private String discountType;

    /**
     * 优惠数值
     */
    @NotEmpty(message = "请输入优惠数值")
    private String discountVal;
}
