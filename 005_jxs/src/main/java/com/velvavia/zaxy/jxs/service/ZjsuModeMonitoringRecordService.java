/*
 * Violation-record service with no own methods; ZjsuModeCameraService uses its base mapper's
 * cameraRecordPage for the joined paged query.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.jxs.mapper.ZjsuModeMonitoringRecordMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeMonitoringRecord;

import org.springframework.stereotype.Service;

@Service
public class ZjsuModeMonitoringRecordService extends ServiceImpl<ZjsuModeMonitoringRecordMapper, ZjsuModeMonitoringRecord> {
}
