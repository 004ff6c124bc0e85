/*
 * Spring service that gives ZjsuGjRecord rows the generic MyBatis-Plus methods.
 * ZjsuEventFaceCaptureService calls its list method for the track query.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.jxs.mapper.ZjsuGjRecordMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuGjRecord;

import org.springframework.stereotype.Service;

@Service
public class ZjsuGjRecordService extends ServiceImpl<ZjsuGjRecordMapper, ZjsuGjRecord> {


}
