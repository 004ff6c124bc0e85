/*
 * A vehicle type node. A row with parentId set sits under another type. sort orders the rows,
 * campusNo ties the type to a campus, and isTemporary flags types for temporary vehicles.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车辆类型 (two levels through parent_id)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_type")
public class VehicleType extends DaoBase {
    @TableField("name")
    private String name;
    @TableField("parent_id")
    private String parentId;
    @TableField("sort")
    private Integer sort;
    @TableField("campus_no")
    private String campusNo;
    /**
     * isTemporary is a boxed Integer, so null is possible besides the flag values.
     */
    @TableField("is_temporary")
    private Integer isTemporary;
    @TableField("remark")
    private String remark;
}
