/*
 * Holds a consultation entry made of just a title and remark text. Any key or audit columns come
 * from DaoBase, since none are declared here.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 咨询
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_inquiries")
public class VehicleInquiries extends DaoBase {
    @TableField("title")
    private String title;
    @TableField("remark")
    private String remark;
}
