/*
 * Spring service for firefighting event records. It adds a paged search filtered by source type,
 * event type, a happen-time range and source name, returning the newest events first.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.web.mapper.CoreConfigEnumMapper;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.mapper.ZjsuFirefightingEventRecordMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuFirefightingEventRecord;
import com.velvavia.zaxy.jxs.pojos.dto.EventPageDTO;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ZjsuFirefightingEventRecordService extends ServiceImpl<ZjsuFirefightingEventRecordMapper, ZjsuFirefightingEventRecord> {
    @Resource CoreConfigEnumMapper coreConfigEnumMapper;
    public Page<ZjsuFirefightingEventRecord> eventPage(EventPageDTO dto){
        // Unlike the alarm page, both the time range and the sort use happen time. Source name is
        // the only column given to the keyword match, and rows with isDeleted other than 0 are
        // excluded.
        return page(dto.pageObj(),new TLambdaQueryWrapper<ZjsuFirefightingEventRecord>()
                .eqNotEmpty(ZjsuFirefightingEventRecord::getSrcType,dto.getSrcType())
                .eqNotEmpty(ZjsuFirefightingEventRecord::getEventType,dto.getEventType())
                .betweenNotEmpty(ZjsuFirefightingEventRecord::getHappenTime,dto.getStartTime(),dto.getEndTime())
                .likeColumns(dto,ZjsuFirefightingEventRecord::getSrcName)
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(ZjsuFirefightingEventRecord::getHappenTime));
    }

}
