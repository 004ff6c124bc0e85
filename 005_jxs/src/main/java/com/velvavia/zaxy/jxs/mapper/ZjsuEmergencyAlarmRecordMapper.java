package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuEmergencyAlarmRecord;

/**
 * 紧急报警事件记录(ZjsuEmergencyAlarmRecord)表数据库访问层
 */
public interface ZjsuEmergencyAlarmRecordMapper extends BaseMapper<ZjsuEmergencyAlarmRecord> {

}
