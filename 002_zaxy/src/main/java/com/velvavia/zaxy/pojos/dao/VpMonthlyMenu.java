/*
 * Maps each row of the vp_monthly_menu table to one object through MyBatis-Plus, with Lombok
 * generating accessors, and an equals and hashCode that also compare the fields inherited from
 * DaoBase.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vp_monthly_menu")
public class VpMonthlyMenu extends DaoBase {

  @TableField("park_ids")
  private String parkIds;
  /**
   * Backticks quote the column name in the generated SQL so that it is read as an identifier.
   */
  @TableField("`name`")
  private String name;
  @TableField("vehicle_type_id")
  private String vehicleTypeId;
  @TableField("period_time")
  private String periodTime;
  @TableField("max_limit")
  private Integer maxLimit;
  @TableField("price")
  private BigDecimal price;
  @TableField("remark")
  private String remark;
  @TableField("rule_json")
  private String ruleJson;

}
