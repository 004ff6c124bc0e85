package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeMonitoringAllRecord;

/**
 * 全部监控记录(ZjsuModeMonitoringAllRecord)表数据库访问层
 */
public interface ZjsuModeMonitoringAllRecordMapper extends BaseMapper<ZjsuModeMonitoringAllRecord> {

}
