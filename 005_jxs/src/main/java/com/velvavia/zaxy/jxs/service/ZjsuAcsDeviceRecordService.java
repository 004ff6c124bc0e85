/*
 * Spring service that gives ZjsuAcsDeviceRecord rows the generic MyBatis-Plus save, remove, list
 * and page methods through ZjsuAcsDeviceRecordMapper.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.jxs.mapper.ZjsuAcsDeviceRecordMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuAcsDeviceRecord;

import org.springframework.stereotype.Service;

@Service
public class ZjsuAcsDeviceRecordService extends ServiceImpl<ZjsuAcsDeviceRecordMapper, ZjsuAcsDeviceRecord> {
}
