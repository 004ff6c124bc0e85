/*
 * Spring service for emergency alarm records that adds one filtered, paged query to the generic
 * MyBatis-Plus methods it inherits for ZjsuEmergencyAlarmRecord.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.mapper.ZjsuEmergencyAlarmRecordMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuEmergencyAlarmRecord;
import com.velvavia.zaxy.jxs.pojos.dto.AlertJjPageDTO;

import org.springframework.stereotype.Service;

@Service
public class ZjsuEmergencyAlarmRecordService extends ServiceImpl<ZjsuEmergencyAlarmRecordMapper, ZjsuEmergencyAlarmRecord> {
    public Page<ZjsuEmergencyAlarmRecord> alertPage(AlertJjPageDTO dto){
        // The DTO's date range is matched against the end-time column, but the order uses create
        // time, newest first, so rows are not sorted by the field they were filtered on. Source
        // type, event type and status are exact matches, while source name and region name are the
        // columns given to the keyword match. Rows with isDeleted other than 0 are left out.
        return page(dto.pageObj(),new TLambdaQueryWrapper<ZjsuEmergencyAlarmRecord>().betweenNotEmpty(ZjsuEmergencyAlarmRecord::getEndTime,dto.getStartTime(),dto.getEndTime()).eqNotEmpty(ZjsuEmergencyAlarmRecord::getSrcType, dto.getSrcType()).eqNotEmpty(ZjsuEmergencyAlarmRecord::getEventType, dto.getEventType()).eqNotEmpty(ZjsuEmergencyAlarmRecord::getStatus, dto.getStatus()).likeColumns(dto,ZjsuEmergencyAlarmRecord::getSrcName,ZjsuEmergencyAlarmRecord::getRegionName).eq(DaoBase::getIsDeleted,0).orderByDesc(DaoBase::getCreateTime));
    }

}
