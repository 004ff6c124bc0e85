package com.velvavia.zaxy.alarm.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyStatisticsRecord;

/**
 * <p>
 * 逐笔报表信息表 Mapper 接口
 * </p>
 *
 */
public interface ZaxyStatisticsRecordMapper extends BaseMapper<ZaxyStatisticsRecord> {

}
