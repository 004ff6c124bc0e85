package com.velvavia.zaxy.pojos.dto;

import java.math.BigDecimal;
import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 包月-保存 DTO
 */
@Data
@ToString
@EqualsAndHashCode
public class MonthlySaveDTO {

    /**
     * 包月模版id
     */
    private String id;

    /**
     * 适用停车场
     */
    @NotEmpty(message = "需要适用停车场")
    private String parkIds;

    /**
     * 套餐名称
     */
    @NotEmpty(message = "需要套餐名称")
    private String name;

    /**
     * 车辆类型id
     */
    private String vehicleTypeId;

    /**
     * 可用时段
     */
    private String periodTime;

    /**
     * 可包月总数
     */
    @NotNull(message = "可包月总数不能为空")
    private Integer maxLimit;

    /**
     * 价格
     */
    @NotNull(message = "需要价格")
    private BigDecimal price;

    /**
     * 备注
     */
    private String remark;

    /**
     * 折扣配置
     */
    @NotEmpty(message = "需要折扣配置")
    private List<ZkRuleJson> ruleJson;
}
