/*
 * Serves department order rows and the coupon views built on them: listings by department or by
 * user, counters that move a remaining count up or down, and several wrapper-driven list and model
 * queries. The type argument of each QueryWrapper sets which entity's columns the caller writes
 * conditions against. Most use order columns, and giftingList and vccUserPage use plate-coupon
 * columns.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.zaxy.pojos.dao.VcDepartmentOrder;
import com.velvavia.zaxy.pojos.dao.VcPlateCoupon;
import com.velvavia.zaxy.pojos.vo.CommListVo;
import com.velvavia.zaxy.pojos.vo.DepartmentCouponVO;
import com.velvavia.zaxy.pojos.vo.PoliceTopicVo;
import com.velvavia.zaxy.pojos.vo.VcDepartmentVO;
import com.velvavia.zaxy.pojos.vo.VcUserVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 车主信息上报 Mapper 接口
 * </p>
 *
 */
public interface VcDepartmentOrderMapper extends BaseMapper<VcDepartmentOrder> {

    /**
     * The department number is bound as no and the coupon id as couponId, and the statement must
     * refer to them by those names.
     */
    List<DepartmentCouponVO> listByDepartmentNo(@Param("no") String departmentNo, @Param("couponId") String id);

    List<DepartmentCouponVO> listByUserNo(@Param("id") String idNo, @Param("couponId") String id);

    /**
     * The int result is the affected-row count MyBatis reports for a write, so 0 means no row with
     * this id changed.
     */
    int reduceCountRemain(@Param("id")String id);

    /**
     * 警员优惠券互通列表
     *
     * @param queryWrapper
     * @return
     */
    List<CommListVo> commList(@Param(Constants.WRAPPER) QueryWrapper<VcDepartmentOrder> queryWrapper);

    /**
     * Takes only the row id, like reduceCountRemain, and moves the same remaining count the other
     * way.
     */
    int addCountRemain(@Param("id")String id);

    /**
     * The amount argument is bound under the name count, not amount.
     */
    int delActivity(@Param("id") String id, @Param("count") Integer amount);

    /**
     * Takes the same bindings as listByDepartmentNo: no for the department number and couponId for
     * the coupon.
     */
    List<DepartmentCouponVO> listsByDepartmentNo(@Param("no") String departmentNo, @Param("couponId")String id);
    List<DepartmentCouponVO> listsByUserNo(@Param("id") String idNo, @Param("couponId")String id);
    /**
     * 赠送警员优惠券列表
     * @param queryWrapper
     * @return
     */
    List<CommListVo> giftingList(@Param(Constants.WRAPPER) QueryWrapper<VcPlateCoupon> queryWrapper);
    /**
     * 查询单位名单VIP车牌id
     * @param wrapper
     * @return
     */
    List<VcDepartmentVO> vcDepartmentPage(@Param(Constants.WRAPPER) QueryWrapper<VcDepartmentOrder> wrapper);

    /**
     * The wrapper here is typed on order columns, unlike vccUserPage, which builds its conditions
     * on plate-coupon columns.
     */
    List<VcUserVO> vcUserPage(@Param(Constants.WRAPPER) QueryWrapper<VcDepartmentOrder> wrapper);
    /**
     * 查询单位名单VIP车牌id
     * @param wrapper
     * @return
     */
    List<VcUserVO> vccUserPage(@Param(Constants.WRAPPER) QueryWrapper<VcPlateCoupon> wrapper);

    /**
     * The lambda wrapper names columns through VcDepartmentOrder getters, so the compiler checks
     * column references that a plain QueryWrapper would leave as strings.
     */
    List<PoliceTopicVo> departmentModel(@Param(Constants.WRAPPER)LambdaQueryWrapper<VcDepartmentOrder> wrapper);

    List<PoliceTopicVo> userModel(@Param(Constants.WRAPPER)LambdaQueryWrapper<VcDepartmentOrder> lambdaQueryWrapper);
}
