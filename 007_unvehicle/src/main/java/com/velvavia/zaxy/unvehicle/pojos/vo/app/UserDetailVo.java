package com.velvavia.zaxy.unvehicle.pojos.vo.app;

import com.velvavia.zaxy.unvehicle.pojos.vo.CoreUserDetail;

import lombok.Data;

import java.util.Date;

/**
 * 用户认证信息
 **/
@Data
public class UserDetailVo extends CoreUserDetail {

  /**
   * 底盘号数量
   */
  private Integer vehicleNum;

  /**
   * 扣分流水号分数
   */
  private Integer score;

  /**
   *扣分流水号状态值 0 为未读， 1 为已读
   */
  private Integer isRead;


  /**
   * 扣分流水号状态名称
   */
  private String scoreStatus;

  /**
   * 违章总分数
   */
  private Integer termScore;

  /**
   * 所属学院名称
   */
  private String collegeName;
  /**
   * 所属专业名称
   */

  private String majorName;

  /**
   * 班级
   */

  private String className;

  /**
   * 年级
   */
  private String grade;

  /**
   * 0惩罚中，1正常
   */
  private Integer isBlack;

  /**
   * 惩罚 失去权限的原因
   */
  private String reason;

  /**
   *惩罚结束时间
   */
  private Date validityTime;
}
