/*
 * MyBatis-Plus mapper for VmChargingVerifyLog that adds one paged query returning
 * ChargingVerifyLogVo rows. Its conditions come from a caller-built QueryWrapper bound as ew, and
 * the table it reads is named through baseTableName.
 */
package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmChargingVerifyLog;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ChargingVerifyLogVo;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 充值记录表 Mapper 接口
 * </p>
 *
 */
public interface VmChargingVerifyLogMapper extends BaseMapper<VmChargingVerifyLog> {

    Page<ChargingVerifyLogVo> pageChargingVerifyLogVo(@Param("page") IPage<ChargingVerifyLogVo> page, @Param("ew") QueryWrapper<VmChargingVerifyLog> queryWrapper, @Param("baseTableName") String baseTableName);

}
