/*
 * Maps a vm_vehicle_type row: a type name, an isVehicleCard Integer, a cardNoStartLetter string
 * and a limit.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_vehicle_type")
public class VmVehicleType extends DaoBase {
    private String name;
    private Integer isVehicleCard;
    private String cardNoStartLetter;
    /**
     * Backticks keep the limit keyword a plain column name in SQL.
     */
    @TableField("`limit`")
    private Integer limit;
}
