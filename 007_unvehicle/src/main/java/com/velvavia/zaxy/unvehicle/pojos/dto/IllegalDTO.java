/*
 * Paged query filter for violation records, narrowing by vehicle type, rule, a start/end time
 * range and college number, with hand-written accessors and toString.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;

import io.swagger.annotations.ApiModelProperty;

/**
 * Without Lombok or an equals override, two filters with the same values are still unequal.
 */
public class IllegalDTO extends PageDTO {
  /**
   * 车辆类型id
   */
  @ApiModelProperty("车辆类型")
  private String vehicleTypeId;

  /**
   * 违规类型id
   */
  @ApiModelProperty("违规类型")
  private String ruleId;

  /**
   * 开始日期
   */
  @ApiModelProperty("开始时间")
  private String startTime;

  /**
   * 结束日期
   */
  @ApiModelProperty("结束时间")
  private String endTime;

  /**
   * Despite the generic name, Swagger documents this as the college number.
   */
  @ApiModelProperty("学院编号")
  private String no;


  public String getVehicleTypeId() {
    return vehicleTypeId;
  }

  public void setVehicleTypeId(String vehicleTypeId) {
    this.vehicleTypeId = vehicleTypeId;
  }

  public String getRuleId() {
    return ruleId;
  }

  public void setRuleId(String ruleId) {
    this.ruleId = ruleId;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public String getNo() {
    return no;
  }

  public void setNo(String no) {
    this.no = no;
  }

  /**
   * Prints only these five fields, so the inherited paging values are left out of logs.
   */
  @Override
  public String toString() {
    return "IllegalDTO{" +
            "vehicleTypeId='" + vehicleTypeId + '\'' +
            ", ruleId='" + ruleId + '\'' +
            ", startTime='" + startTime + '\'' +
            ", endTime='" + endTime + '\'' +
            ", no='" + no + '\'' +
            '}';
  }
}
