/*
 * Filters for the vehicle operation log: vehicle and operation type, a time range given as
 * strings, user number, plate, operator name and user name.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车辆操作记录分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VehicleOperationPageDTO extends PageDTO {
    private String vehicleType;
    private String operationType;
    private String operationTimeStart;
    private String operationTimeEnd;
    private String userNo;
    private String carNo;
    private String operationName;
    private String userName;
}
