/*
 * Spring service giving alarm callback rows the MyBatis-Plus generic save, query and update
 * operations, with no methods of its own.
 */
package com.velvavia.zaxy.alarm.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.alarm.mapper.ZaxyAlarmCallbackMapper;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmCallback;

import org.springframework.stereotype.Service;

@Service
public class ZaxyAlarmCallbackService extends ServiceImpl<ZaxyAlarmCallbackMapper, ZaxyAlarmCallback> {
}
