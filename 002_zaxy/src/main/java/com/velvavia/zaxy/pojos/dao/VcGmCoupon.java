/*
 * Maps rows of the vc_gm_coupon table to an object through MyBatis-Plus, holding a coupon's
 * quantity, price, discount, operator, department and approver, and extending DaoBase.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString for these fields.
 */
@Data
@TableName("vc_gm_coupon")
public class VcGmCoupon extends DaoBase implements Serializable {
    private String couponId;//优惠券Id
    private String couponName;//优惠券名称
    private Integer num;//数量
    private String operateUserNo;//操作员编号
    private String operateUserName;//操作人名称
    private String departmentNo;//所属部门编号
    private String departmentName;//所属部门名称
    private Integer status;//状态
    private String spUserNo;//报批人编号
    private String spUserName;//报批人名称
    private Integer zk;// 折扣 仅支持整数
    private String remark;
    private BigDecimal price;//价格
}
