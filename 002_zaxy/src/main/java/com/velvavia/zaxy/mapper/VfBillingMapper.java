package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VfBilling;

/**
 * <p>
 * 计费规则 Mapper 接口
 * </p>
 *
 */
public interface VfBillingMapper extends BaseMapper<VfBilling> {

}
