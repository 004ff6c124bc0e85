/*
 * Edits a temporary vehicle by id. Unlike the add form, it takes vehicleTypeId and cannot change
 * source.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import java.util.Date;
import lombok.Data;

/**
 * 临时车编辑
 */
@Data
public class TemporaryEditDTO {
    private String id;
    private String name;
    private String phone;
    private String carNo;
    private String carNumberType;
    private String vehicleTypeId;
    private Date startTime;
    private Date endTime;
    private String areaIds;
    private String remark;
}
