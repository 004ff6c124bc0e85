package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleConfig;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleType;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleConfigVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCountTypeVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleTypeVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @title: VmVehicleTypeMapper
 */
public interface VmVehicleTypeMapper extends BaseMapper<VmVehicleType> {
    /**
     * 玩法分页列表
     *
     * @param page
     * @param ew
     * @return
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<VehicleTypeVo> pageType(IPage<VehicleTypeVo> page, @Param("ew") QueryWrapper<VmVehicleType> ew);

    /**
     * 根据类型及升级申请获取玩法列表
     *
     * @param type
     * @param userId
     * @param queryWrapper
     * @return
     */
    List<com.velvavia.zaxy.unvehicle.pojos.vo.VehicleTypeVo> typeList(@Param("type") String type, @Param("userId") String userId, @Param("ew") QueryWrapper<com.velvavia.zaxy.unvehicle.pojos.vo.VehicleTypeVo> queryWrapper);


    /**
     * 获取每种玩法下的车辆
     *
     * @return
     */
    List<VehicleCountTypeVo> countType();

    /**
     * 获取车辆玩法详情
     *
     * @param queryWrapper
     */
    List<VehicleConfigVo> typeDetail(@Param("ew") QueryWrapper<VmVehicleConfig> queryWrapper);
}
