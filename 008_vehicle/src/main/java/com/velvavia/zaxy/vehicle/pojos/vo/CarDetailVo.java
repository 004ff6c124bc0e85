/*
 * Detail view of one registered vehicle. It places owner, department, role and type name beside
 * the vehicle's own columns and carries the application form as the formBody string. Nested lists
 * hold the vehicle's tags, today's score records, and its change and renewal histories, while
 * jglRecord holds one change on its own. Score fields split into deducted, current, total and
 * learning amounts. isTemporary and isBlacklist are Booleans but isExpire is an Integer, so
 * callers test them differently.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import com.velvavia.zaxy.vehicle.pojos.dao.VehicleChange;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTag;
import java.util.Date;
import java.util.List;
import lombok.Data;

/**
 * 车辆详情: vehicle_user row (id = vehicle id) with owner, type name, score and the state filled in Java
 */
@Data
public class CarDetailVo {
    private String id;
    private String userId;
    private String name;
    private String no;
    private String phone;
    private String idcard;
    private String roleId;
    private String roleName;
    private String departmentNo;
    private String departmentName;
    private String carNo;
    private String carNumberType;
    private String vehicleTypeId;
    private String vehicleTypeName;
    private String status;
    private String type;
    private String expireTime;
    private String area;
    private String areaName;
    private String examineRemark;
    private Integer sort;
    private Date createTime;
    private String formBody;
    private String ownerIdcard;
    private String ownerRelation;
    private String brand;
    private Date annualInspection;
    private String modelColor;
    private String driverName;
    private String driverPhone;
    private String driverIdcard;
    private String driverRelation;
    private String regCampus;
    private Date applyStartTime;
    private Date applyEndTime;
    private String signature;
    private String attachment;
    private List<VehicleTag> tagList;
    private Integer carCount;
    private String changeStatus;
    private String renewalStatus;
    private String jglStatus;
    private VehicleChange jglRecord;
    private Boolean isTemporary;
    private Boolean isBlacklist;
    private Integer isExpire;
    private Integer deductScore;
    private Integer currentScore;
    private Integer allScore;
    private Integer learningScore;
    private List<UserScoreVo> todayRecordList;
    private List<VehicleChange> changeList;
    private List<VehicleChange> renewalList;
}
