package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeMonitoring;

/**
 * 实时监控记录(ZjsuModeMonitoring)表数据库访问层
 */
public interface ZjsuModeMonitoringMapper extends BaseMapper<ZjsuModeMonitoring> {

}
