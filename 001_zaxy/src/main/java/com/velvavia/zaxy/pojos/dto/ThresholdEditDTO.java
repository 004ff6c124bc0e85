/*
 * Request body for a threshold rule. It carries every IncidentThresholdConfig column plus
 * timeType, which has no matching column there.
 */
package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotNull;
import lombok.Data;

/**
 * timeType 0 = 时间段 (startTime/endTime), otherwise 周期 (year/month/day)
 */
@Data
public class ThresholdEditDTO {

    @NotNull(message = "请选择时间模式")
    private Integer timeType;

    private String id;

    private String name;

    private String service;

    private String serviceId;

    private String qyName;

    private String typeName;

    private String typeIds;

    private String departmentName;

    private String majorName;

    private String className;

    private Integer sex;

    private String gradeLevel;

    private String seriousnessLevel;

    private Integer source;

    private Integer count;

    private String startTime;

    private String endTime;

    private Integer year;

    private Integer month;

    private Integer day;

    private String zxTypeId;

    private String zxTypeName;

    private String bjqd;

    private String isLa;

    private String address;
}
