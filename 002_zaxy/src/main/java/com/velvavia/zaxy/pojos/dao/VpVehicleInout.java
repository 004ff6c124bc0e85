/*
 * Maps each row of vp_vehicle_inout to one object through MyBatis-Plus, with Lombok generating
 * accessors and an equals and hashCode that also compare DaoBase fields. Direction, result and
 * operator are free strings, so this class enforces no set of allowed values.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.time.LocalDateTime;

/**
 * <p>
 * 车辆进出表
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vp_vehicle_inout")
public class VpVehicleInout extends DaoBase {

  /**
   * carNo is held as a plain string, and this class applies no format check to it.
   */
  @TableField("car_no")
  private String carNo;
  /**
   * 车辆抓拍图片
   */
  @TableField("car_pic")
  private String carPic;
  /**
   * 抓拍图
   */
  @TableField("snap_pic")
  private String snapPic;
  /**
   * 停车场ID
   */
  @TableField("park_id")
  private String parkId;
  /**
   * 闸口ID
   */
  @TableField("gate_id")
  private String gateId;
  @TableField("vehicle_type_id")
  private String vehicleTypeId;
  /**
   * 进出方向：进、出
   */
  @TableField("inout_dire")
  private String inoutDire;
  /**
   * 进出结果
   */
  @TableField("inout_result")
  private String inoutResult;
  /**
   * 进出备注:结果说明
   */
  @TableField("inout_remark")
  private String inoutRemark;
  /**
   * 车主名称
   */
  @TableField("user_name")
  private String userName;
  /**
   * 车主手机号
   */
  @TableField("user_phone")
  private String userPhone;
  /**
   * 操作员
   */
  @TableField("oprator")
  private String oprator;

  /**
   * Uses java.time.LocalDateTime rather than the Date type in VpSentryRecord, so the value carries
   * no time zone or offset.
   */
  @TableField("cancel_time")
  private LocalDateTime cancelTime;

  /**
   * Kept as a separate plain id next to gateId and parkId; this class does not check that the
   * three agree.
   */
  @TableField("park_entrance_id")
  private String parkEntranceId;
  /** 车辆颜色 */
  @TableField("car_color")
  private String carColor;

}
