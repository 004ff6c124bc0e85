/*
 * Adds display strings, such as park and vehicle type names and picture fields, to the inherited
 * VpVehicleCharge fields; Lombok supplies accessors.
 */
package com.velvavia.zaxy.pojos.vo;

import com.velvavia.zaxy.pojos.dao.VpVehicleCharge;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality also compares the inherited charge fields.
 */
@EqualsAndHashCode(callSuper = true)
@Data
@ToString
public class WithinPageVo extends VpVehicleCharge {
    private String vehicleTypeName;
    private String parkName;
    private String carPic;
    private String  snapPic;
    private  String type;
    private String payType;
    private String opratorName;
}
