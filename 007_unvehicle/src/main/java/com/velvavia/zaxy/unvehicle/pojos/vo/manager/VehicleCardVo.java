/*
 * Extends the VmVehicleCard entity with user name, role name and color; equals and hashCode also
 * compare the inherited fields.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleCard;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class VehicleCardVo extends VmVehicleCard {
    private String userName;
    private String roleName;
    private String color;
}
