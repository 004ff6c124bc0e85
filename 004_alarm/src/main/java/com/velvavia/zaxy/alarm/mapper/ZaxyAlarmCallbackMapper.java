package com.velvavia.zaxy.alarm.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmCallback;

/**
 * <p>
 * 回访情况表 Mapper 接口
 * </p>
 *
 */
public interface ZaxyAlarmCallbackMapper extends BaseMapper<ZaxyAlarmCallback> {

}
