package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VpSentryAction;

/**
 * <p>
 * 保安跟岗配置表 Mapper 接口
 * </p>
 *
 */
public interface VpSentryActionMapper extends BaseMapper<VpSentryAction> {

}
