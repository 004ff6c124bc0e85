/*
 * Names the vehicle type by vehicleTypeName rather than by id, and adds source. TemporaryEditDTO
 * does the reverse and has no source.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import java.util.Date;
import lombok.Data;

/**
 * 外部系统登记临时车
 */
@Data
public class TemporaryAddDTO {
    private String name;
    private String phone;
    private String carNo;
    private String carNumberType;
    private String vehicleTypeName;
    private Date startTime;
    private Date endTime;
    private String areaIds;
    private String source;
    private String remark;
}
