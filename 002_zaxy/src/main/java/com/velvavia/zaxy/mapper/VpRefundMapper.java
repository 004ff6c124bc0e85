package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VpRefund;

/**
 * <p>
 * 退款记录 Mapper 接口
 * </p>
 *
 */
public interface VpRefundMapper extends BaseMapper<VpRefund> {

}
