/*
 * Maps a vm_vehicle_card_type row: a role id and name with a card colour and an isOpen Integer;
 * SaveCardDto carries the same fields.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_vehicle_card_type")
public class VmVehicleCardType extends DaoBase {
    private String roleId;
    private String roleName;
    private String color;
    private Integer isOpen;
}
