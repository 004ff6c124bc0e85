/*
 * Every field matches a column of the same name in VehicleChange. That entity adds type, status
 * and useStatus, which this request does not supply.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import java.util.Date;
import lombok.Data;

/**
 * 车辆变更申请 (changeType change or forever-change)
 */
@Data
public class ChangeVehicleDTO {
    private String vehicleId;
    private String changeType;
    private String newCarNo;
    private Date startTime;
    private Date expireTime;
    private String formBody;
    private String file;
    private String reason;
}
