/*
 * Maps one threshold rule in incident_threshold_config. It holds filters on service, type,
 * department, major, class, sex, grade level, seriousness, source and address, along with a count,
 * a start and end window, and a year, month and day period.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 阈值配置: count records matching the filters in [startTime, endTime] raise a level-2 alert of type zxTypeId
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_threshold_config")
public class IncidentThresholdConfig extends DaoBase {

    private String name;

    private String service;

    private String serviceId;

    private String qyName;

    private String typeName;

    private String typeIds;

    private String departmentName;

    private String majorName;

    private String className;

    /**
     * sex is an Integer here while IncidentRecord keeps sex as a String, so comparing the two
     * needs a conversion.
     */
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
