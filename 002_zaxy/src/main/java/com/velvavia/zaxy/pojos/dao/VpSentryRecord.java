/*
 * Maps each row of vp_sentry_record to one object through MyBatis-Plus, with Lombok accessors and
 * an equals and hashCode that cover DaoBase fields too; both money amounts use BigDecimal to keep
 * exact decimal values, and the logout time is a java.util.Date.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 值岗交班记录表
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vp_sentry_record")
public class VpSentryRecord extends DaoBase {
  @TableField("user_id")
  private String userId;
  @TableField("user_name")
  private String userName;
  @TableField("user_avatar")
  private String userAvatar;
  /**
   * parkId and entranceId are bare string ids; no association to other entities is declared, so
   * each is loaded as its raw value.
   */
  @TableField("park_id")
  private String parkId;
  @TableField("entrance_id")
  private String entranceId;

  /**
   * 实际收金额
   */
  @TableField("money_real")
  private BigDecimal moneyReal;
  /**
   * 应收金额
   */
  @TableField("money_should")
  private BigDecimal moneyShould;
  /**
   * 交班时间
   */
  @TableField("logout_time")
  private Date logoutTime;

}
