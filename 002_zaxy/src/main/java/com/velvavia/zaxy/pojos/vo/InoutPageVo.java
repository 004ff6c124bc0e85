/*
 * Vehicle in/out record extended with vehicle type, park and gate names; equality includes
 * inherited fields.
 */
package com.velvavia.zaxy.pojos.vo;

import com.velvavia.zaxy.pojos.dao.VpVehicleInout;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class InoutPageVo extends VpVehicleInout {

    private String vehicleTypeName;
    private String parkName;
    private String gateName;
}
