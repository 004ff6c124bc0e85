/*
 * Spring service that gives ZjsuHikEventRecord rows the generic MyBatis-Plus save, remove, list
 * and page methods through ZjsuHikEventRecordMapper.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.jxs.mapper.ZjsuHikEventRecordMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuHikEventRecord;

import org.springframework.stereotype.Service;

@Service
public class ZjsuHikEventRecordService extends ServiceImpl<ZjsuHikEventRecordMapper, ZjsuHikEventRecord> {
}
