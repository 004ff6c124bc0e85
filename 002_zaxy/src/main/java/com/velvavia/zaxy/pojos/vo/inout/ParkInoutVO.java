/*
 * View of an entry/exit record that adds a vehicle type name; equality also calls the parent's
 * equals.
 */
package com.velvavia.zaxy.pojos.vo.inout;

import com.velvavia.zaxy.pojos.dao.VfParkInout;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class ParkInoutVO extends VfParkInout {
    private String vehicleTypeName;
}
