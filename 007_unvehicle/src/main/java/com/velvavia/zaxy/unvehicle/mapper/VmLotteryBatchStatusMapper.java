/*
 * MyBatis-Plus mapper for VmLotteryBatchStatus with one extra unpaged query. It returns
 * VmLotteryBatchPageVo rows filtered by a caller's QueryWrapper bound as ew and reads the table
 * named by baseTableName.
 */
package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmLotteryBatchStatus;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VmLotteryBatchPageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 批量摇号统计表 Mapper 接口
 * </p>
 *
 */
public interface VmLotteryBatchStatusMapper extends BaseMapper<VmLotteryBatchStatus> {

    List<VmLotteryBatchPageVo> getLotteryBatchList(@Param("ew") QueryWrapper<VmLotteryBatchStatus> queryWrapper, @Param("baseTableName") String baseTableName);
}
