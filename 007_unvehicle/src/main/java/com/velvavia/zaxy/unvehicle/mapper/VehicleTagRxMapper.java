/*
 * MyBatis-Plus mapper for VehicleTagRx rows with two custom queries, both taking their conditions
 * from a caller-built QueryWrapper bound as ew. One returns VehicleTag rows; the other pages
 * BlackListVo rows from a table the caller names.
 */
package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.unvehicle.pojos.dao.VehicleTag;
import com.velvavia.zaxy.unvehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.unvehicle.pojos.vo.BlackListVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface VehicleTagRxMapper extends BaseMapper<VehicleTagRx> {

    List<VehicleTag> tagList(@Param("ew") QueryWrapper<VehicleTagRx> queryWrapper);

    Page<BlackListVo> blacklistPage(Page<Object> page, @Param("ew") QueryWrapper<VehicleTagRx> queryWrapper,@Param("tableName") String tableName);

}
