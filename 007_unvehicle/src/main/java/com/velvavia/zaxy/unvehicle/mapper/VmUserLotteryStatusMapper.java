package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserLotteryStatus;

/**
 * <p>
 * 每次摇号记录 Mapper 接口
 * </p>
 *
 */
public interface VmUserLotteryStatusMapper extends BaseMapper<VmUserLotteryStatus> {

}
