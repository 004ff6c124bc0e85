package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VpOrder;

/**
 * <p>
 * 停车订单 Mapper 接口
 * </p>
 *
 */
public interface VpOrderMapper extends BaseMapper<VpOrder> {

}
