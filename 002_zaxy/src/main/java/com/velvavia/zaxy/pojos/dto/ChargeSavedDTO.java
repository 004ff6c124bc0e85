/*
 * Holds charge-rule settings for a vehicle type in a park. Validation requires the vehicle type
 * id, the park id, at least one rule, and non-empty free, leave and period strings. maxPrice only
 * has to be non-null, so zero or negative amounts pass.
 */
package com.velvavia.zaxy.pojos.dto;

import java.math.BigDecimal;
import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Desc: ChargeSavedDTO
 */
@Data
public class ChargeSavedDTO {

    /**
     * This field has no constraint, so it may be null or empty, unlike the required ids below.
     */
    private String id;
    /**
     * 车辆类型id
     */
    @NotEmpty(message = "车辆类型id不能为空")
    private String vehicleTypeId;
    /**
     * 车辆标签
     */
    private String vehicleTagId;
    /**
     * 停车场id
     */
    @NotEmpty(message = "停车场id不能为空")
    private String parkId;
    /**
     * 规则配置
     */
    @NotEmpty(message = "需要收费规则")
    private List<ChargeRuleJson> ruleJson;

    /**
     * 规则描述
     */
    private String remark;

    /**
     * 免费分钟数
     */
    @NotEmpty(message = "需要免费分钟数")
    private String freeMinutes;
    /**
     * 离场分钟数
     */
    @NotEmpty(message = "需要离场分钟数")
    private String leaveMinutes;
    /**
     * 周期时间
     */
    @NotEmpty(message = "需要收费周期")
    private String periodTime;
    /**
     * 封顶金额
     */
    @NotNull(message = "需要封顶金额")
    private BigDecimal maxPrice;
}
