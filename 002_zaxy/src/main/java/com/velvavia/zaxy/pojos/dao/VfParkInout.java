/*
 * Maps one row of vf_park_inout to a MyBatis-Plus entity with explicitly named columns, on top of
 * the fields inherited from DaoBase.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@TableName("vf_park_inout")
@Data
public class VfParkInout extends DaoBase {

    @TableField(value = "park_id")
    private String parkId;

    @TableField(value = "vehicle_type_id")
    private String vehicleTypeId;

    /**
     * Boxed Integer, so an unset column stays null rather than zero.
     */
    @TableField(value = "exceed_count")
    private Integer exceedCount;

    @TableField(value = "rule_type")
    private String ruleType;

    @TableField(value = "remark")
    private String remark;

}
