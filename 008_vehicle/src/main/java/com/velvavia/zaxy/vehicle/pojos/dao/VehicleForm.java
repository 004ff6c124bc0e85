/*
 * One item of a registration form, attached to its flow by flowId. The sort value orders the
 * items, and required flags whether an answer is needed.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 流程下的登记表单项
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_form")
public class VehicleForm extends DaoBase {
    @TableField("flow_id")
    private String flowId;
    @TableField("name")
    private String name;
    @TableField("type")
    private String type;
    @TableField("value")
    private String value;
    /**
     * required is a boxed Integer, so null can be stored as well as 0 or 1. Nothing here sets a
     * default.
     */
    @TableField("required")
    private Integer required;
    @TableField("sort")
    private Integer sort;
}
