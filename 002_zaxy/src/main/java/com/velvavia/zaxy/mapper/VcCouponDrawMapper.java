/*
 * Reads and writes coupon draw rows through MyBatis-Plus, adding joined queries that return view
 * objects rather than entities. In the two wrapper-taking queries the caller builds filter and
 * sort conditions in Java and the mapped statement supplies the select and joins. The
 * available-coupon query is driven by the caller's token instead.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.pojos.dao.VcCouponDraw;
import com.velvavia.zaxy.pojos.dao.VcDepartmentOrder;
import com.velvavia.zaxy.pojos.vo.CommListVo;
import com.velvavia.zaxy.pojos.vo.CouponDrawVO;
import com.velvavia.zaxy.pojos.vo.coupon.CouponAvailableVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
public interface VcCouponDrawMapper extends BaseMapper<VcCouponDraw> {

    /**
     * Binds the caller's wrapper under MyBatis-Plus's wrapper parameter name, so the mapped
     * statement can append the conditions the caller built on draw columns.
     */
    List<CouponDrawVO> listWithName(@Param(Constants.WRAPPER) QueryWrapper<VcCouponDraw> queryWrapper);

    /**
     * 查询用户当前可用的优惠券
     *
     * @param tokenBean
     * @return
     */
    List<CouponAvailableVO> listAvailable(@Param("token") TokenBean tokenBean);

    /**
     * 精通优惠券互通列表
     * @param queryWrapper
     * @return
     */
    List<CommListVo> commList(@Param(Constants.WRAPPER) QueryWrapper<VcDepartmentOrder> queryWrapper);
}
