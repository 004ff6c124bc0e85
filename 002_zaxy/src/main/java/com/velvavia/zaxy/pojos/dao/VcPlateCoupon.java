/*
 * Maps one row of the vc_plate_coupon table to an object through MyBatis-Plus, holding a parking
 * coupon tied to an employee's plate number along with its use, expiry, plate-change and
 * cancellation details. Fields marked with @TableField name their columns explicitly, and source
 * and status are wrapped in backticks so the generated SQL sends them as quoted identifiers. The
 * fields without @TableField, from sourceId onward apart from couponVehicleTypeId, are left to
 * MyBatis-Plus's default field-to-column naming, so they are still treated as columns unless the
 * global configuration says otherwise. Lombok generates the accessors, toString, equals and
 * hashCode at compile time.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * Because callSuper is true, equals and hashCode also compare the state inherited from DaoBase.
 * Two coupons with identical fields here but different inherited values therefore count as
 * unequal, which matters when instances are kept in sets or used as map keys.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vc_plate_coupon")
public class VcPlateCoupon extends DaoBase {
    //------------------------------------------------
    /* 数据库字段 */
    //------------------------------------------------
    /**
     * 工号
     */
    @TableField("user_id")
    private String userId;

    /**
     * 姓名
     */
    @TableField("user_name")
    private String userName;

    /**
     * 部门编号
     */
    @TableField("department_no")
    private String departmentNo;


    /**
     * 部门名称
     */
    @TableField("department_name")
    private String departmentName;

    /**
     * 车牌号
     */
    @TableField("plate_no")
    private String plateNo;

    /**
     * 来源的券Id
     */
    @TableField("`source`")
    private String source;

    /**
     * 停车券ID
     */
    @TableField("coupon_id")
    private String couponId;

    /**
     * 停车券名称
     */
    @TableField("coupon_name")
    private String couponName;

    /**
     * 停车券内容
     */
    @TableField("coupon_content")
    private String couponContent;

    /**
     * 停车券可用场站
     */
    @TableField("coupon_park")
    private String couponPark;

    /**
     * 状态
     */
    @TableField("`status`")
    private String status;

    /**
     * 过期时间
     */
    @TableField("expired_time")
    private Date expiredTime;

    /**
     * 使用时间
     */
    @TableField("used_time")
    private Date usedTime;

    /**
     * 使用场站
     */
    @TableField("used_park")
    private String usedPark;

    /**
     * 备注
     */
    @TableField("remark")
    private String remark;

    /**
     * 车牌更新备注
     */
    @TableField("update_remark")
    private String updateRemark;

    /**
     * 更新前旧车牌号
     */
    @TableField("old_plate_no")
    private String oldPlateNo;

    /**
     * 更新后车牌号
     */
    @TableField("update_plate_no")
    private String updatePlateNo;

    /**
     * 券有效期
     */
    @TableField("period_time")
    private String periodTime;

    /**
     * 取消操作者名字
     */
    @TableField("cancel_name")
    private String cancelName;

    /**
     * 取消备注
     */
    @TableField("cancel_remark")
    private String cancelRemark;

    /**
     * 停车券车辆类型名称
     */
    @TableField("coupon_vehicle_type_name")
    private String couponVehicleTypeName;

    /**
     * 来源的券Id名称
     */
    private String sourceId;

    /**
     * 停车券可用场站名称
     */
    private String couponParkName;

    /**
     * 停车券车辆类型Id
     */
    @TableField("coupon_vehicle_type_id")
    private String couponVehicleTypeId;

    /**
     * 操作人员id
     */
    private String operateUserId;

    /**
     * 操作人员名称
     */
    private String operateUserName;

    /**
     * 开始时间
     */
    private Date startTime;
}
