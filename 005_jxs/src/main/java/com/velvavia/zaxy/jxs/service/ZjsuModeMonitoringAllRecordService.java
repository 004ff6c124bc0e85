/*
 * Passing-record service with no own methods; ZjsuModeCameraService pages it with a name and plate
 * search, latest crossing first.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.jxs.mapper.ZjsuModeMonitoringAllRecordMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeMonitoringAllRecord;

import org.springframework.stereotype.Service;

@Service
public class ZjsuModeMonitoringAllRecordService extends ServiceImpl<ZjsuModeMonitoringAllRecordMapper, ZjsuModeMonitoringAllRecord> {
}
