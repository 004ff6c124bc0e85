package com.velvavia.zaxy.vehicle.pojos.vo;

import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUserRecord;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 违章/加分记录 with plate and rule item name
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UserScoreVo extends VehicleUserRecord {
    private String carNo;
    private String itemName;
}
