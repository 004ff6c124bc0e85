/*
 * A named tag with a remark. A vehicle receives it through a VehicleTagRx row that references the
 * tag by tagId.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车辆标签
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_tag")
public class VehicleTag extends DaoBase {
    @TableField("name")
    private String name;
    @TableField("remark")
    private String remark;
}
