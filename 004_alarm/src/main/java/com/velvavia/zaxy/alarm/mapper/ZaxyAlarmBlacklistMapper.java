package com.velvavia.zaxy.alarm.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmBlacklist;

/**
 * <p>
 * 黑名单情况表 Mapper 接口
 * </p>
 *
 */
public interface ZaxyAlarmBlacklistMapper extends BaseMapper<ZaxyAlarmBlacklist> {

}
