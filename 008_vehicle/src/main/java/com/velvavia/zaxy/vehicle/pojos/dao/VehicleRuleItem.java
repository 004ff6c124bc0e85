/*
 * A violation type with a points value and a traffic flag. DelScoreDTO switches it between voided
 * and active.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 违章类型
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_rule_item")
public class VehicleRuleItem extends DaoBase {
    @TableField("name")
    private String name;
    /**
     * score is the points value tied to this violation type.
     */
    @TableField("score")
    private Integer score;
    /**
     * isTraffic is a boxed Integer flag, edited through RuleItemDTO.
     */
    @TableField("is_traffic")
    private Integer isTraffic;
    @TableField("remark")
    private String remark;
}
