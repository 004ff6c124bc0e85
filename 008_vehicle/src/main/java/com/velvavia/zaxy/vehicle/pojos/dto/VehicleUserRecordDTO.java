/*
 * Lombok holder for one score record, tying a user and a vehicle to a rule item, with its signed
 * score, place, description, image string and breakTime.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import java.util.Date;
import lombok.Data;

/**
 * 违章记录 (score < 0 deducts)
 */
@Data
public class VehicleUserRecordDTO {
    private String id;
    private String userId;
    private String name;
    private String vehicleId;
    private String carNo;
    private String itemId;
    private String itemName;
    private Integer score;
    private String address;
    private String content;
    private String imgs;
    private Date breakTime;
    private String remark;
}
