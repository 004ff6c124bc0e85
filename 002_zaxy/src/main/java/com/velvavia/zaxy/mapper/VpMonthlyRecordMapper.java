/*
 * Provides CRUD for monthly-rental records, plus lookups that return vehicle users, orders,
 * summary info and plan details. The single-object methods follow MyBatis rules: they return null
 * when no row matches and throw when more than one does, so callers must check for null.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.pojos.dao.VehicleUser;
import com.velvavia.zaxy.pojos.dao.VpMonthlyRecord;
import com.velvavia.zaxy.pojos.dao.VpOrder;
import com.velvavia.zaxy.pojos.vo.VehicleGdcInfoVO;
import com.velvavia.zaxy.pojos.vo.monthly.MonthlyRecordVo;
import com.velvavia.zaxy.pojos.vo.monthly.VehicleMonthlyInfoVo;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 停车场月租车记录表 Mapper 接口
 * </p>
 *
 */
public interface VpMonthlyRecordMapper extends BaseMapper<VpMonthlyRecord> {

    /**
     * Returns one summary object, built under the caller's wrapper conditions.
     */
    VehicleMonthlyInfoVo vehicleMonthlyInfo(@Param(Constants.WRAPPER) QueryWrapper<VpMonthlyRecord> qw);

    /**
     * The vehicle user id is bound as id.
     */
    VehicleUser getVehicleById(@Param("id") String vehicleUserId);

    Page<MonthlyRecordVo> monthlyRecordPage(Page<Object> page, @Param(Constants.WRAPPER)QueryWrapper<VpMonthlyRecord> qw);

    /**
     * Plate number and phone are bound as plateNo and phone.
     */
    VehicleUser selectUser(@Param("plateNo") String plateNo, @Param("phone") String phone);

    /**
     * The plate number comes second here but first in selectUser, so check the argument order when
     * calling.
     */
    VehicleUser selectUserByUserId(@Param("userId") String userId, @Param("plateNo") String plateNo);

    /**
     * The order number argument is bound as thirdOrderNo.
     */
    VpOrder noOrder(@Param("plateNo") String plateNo, @Param("thirdOrderNo") String orderNo);

    /**
     * 查询月卡对应的车辆类型id
     * @param vehicleTypeId
     * @return
     */
    String selectVehicleType(@Param("vehicleTypeId") String vehicleTypeId);
    /**
     * 查询义务志愿者的方案信息
     * @param orderId
     * @return
     */
    VehicleGdcInfoVO getGdcInfo(String orderId) ;
    /**
     * 查询服刑人员的方案信息
     * @param orderId
     * @return
     */
    VehicleGdcInfoVO getLscInfo(String orderId) ;
}
