/*
 * MyBatis-Plus mapper for VmLottery that adds several custom reads: one LotteryInfoVO, an app-side
 * page of VmLotteryPageVo, a manager-side page of VmLotteryManagePageVo, and the lotteries open
 * for application at a given moment. The wrapper-based queries take their conditions from a
 * QueryWrapper bound as ew.
 */
package com.velvavia.zaxy.unvehicle.mapper;

import cn.hutool.core.date.DateTime;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmLottery;
import com.velvavia.zaxy.unvehicle.pojos.vo.app.LotteryInfoVO;
import com.velvavia.zaxy.unvehicle.pojos.vo.app.VmLotteryPageVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VmLotteryManagePageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 摇号设置表 Mapper 接口
 * </p>
 *
 */
public interface VmLotteryMapper extends BaseMapper<VmLottery> {

    /**
     * The return type is a single object, so conditions that match more than one row make MyBatis
     * throw a too-many-results error instead of picking one.
     */
    LotteryInfoVO getInfo(@Param("ew") QueryWrapper<VmLottery> queryWrapper);

    Page<VmLotteryPageVo> pageList(@Param("page") IPage<VmLotteryPageVo> page, @Param("ew") QueryWrapper<VmLottery> queryWrapper);


    Page<VmLotteryManagePageVo> managerPageList(@Param("page") Page<VmLotteryManagePageVo> page, @Param("ew") QueryWrapper<VmLottery> queryWrapper);

    /**
     * 查询当前正在报名的摇号
     */
    List<VmLottery> getNowApplyingLottery(@Param("now") DateTime now);
}
