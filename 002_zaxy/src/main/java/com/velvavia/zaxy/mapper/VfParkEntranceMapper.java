package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VfParkEntrance;

/**
 * <p>
 * 停车场出入口记录表 Mapper 接口
 * </p>
 *
 */
public interface VfParkEntranceMapper extends BaseMapper<VfParkEntrance> {

}
