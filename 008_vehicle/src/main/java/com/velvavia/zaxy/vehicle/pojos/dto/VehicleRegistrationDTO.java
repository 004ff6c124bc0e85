/*
 * The applicant's registration form. Each field matches a VehicleUser column of the same name.
 * Status, role, campus, department and review fields are not part of it.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import java.util.Date;
import lombok.Data;

/**
 * 车辆登记
 */
@Data
public class VehicleRegistrationDTO {
    private String id;
    private String carNo;
    private String carNumberType;
    private String vehicleTypeId;
    private String idcard;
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
    /**
     * The application window is separate from the expireTime set at review.
     */
    private Date applyStartTime;
    private Date applyEndTime;
    private String signature;
    private String attachment;
}
