package com.velvavia.zaxy.alarm.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyWarningRule;

/**
 * <p>
 * 预警规则信息表 Mapper 接口
 * </p>
 *
 */
public interface ZaxyWarningRuleMapper extends BaseMapper<ZaxyWarningRule> {

}
