package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zaxy.jxs.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeMonitoringRecord;
import com.velvavia.zaxy.jxs.pojos.vo.MonitoringRecordPageVo;

import org.apache.ibatis.annotations.Param;

/**
 * 监控录像记录
 */
public interface ZjsuModeMonitoringRecordMapper extends BaseMapper<ZjsuModeMonitoringRecord> {

    /**
     * 分页查询监控记录
     * @param page page
     * @param qw   qw
     * @return page
     */
    Page<MonitoringRecordPageVo> cameraRecordPage(Page<MonitoringRecordPageVo> page,
                                                  @Param("ew") TQueryWrapper<ZjsuModeMonitoringRecord> qw);
}
