package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserLottery;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.LotteryApplyListVo;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 摇号记录 Mapper 接口
 * </p>
 *
 */
public interface VmUserLotteryMapper extends BaseMapper<VmUserLottery> {

    /**
     * 申请人员列表
     *
     * @param page
     * @param ew
     * @param tableName
     * @return
     */
    Page<LotteryApplyListVo> getApplyUserList(@Param("page") IPage<LotteryApplyListVo> page, @Param("ew") QueryWrapper<VmUserLottery> ew, @Param("tableName") String tableName);
}
