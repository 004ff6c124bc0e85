/*
 * Manages the alarm blacklist and links it to alarm records. The paged listing skips soft-deleted
 * rows, then stamps each entry with the creation time of the newest alarm record sharing its
 * phone. Adding saves a new blacklist row and flags one alarm record by id. A lookup reports
 * whether a flow number, a phone, or both match any live entry.
 */
package com.velvavia.zaxy.alarm.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.alarm.mapper.ZaxyAlarmBlacklistMapper;
import com.velvavia.zaxy.alarm.mapper.ZaxyAlarmRecordMapper;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmBlacklist;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmRecord;
import com.velvavia.zaxy.alarm.pojos.dto.AlarmBlackListDTO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Describe: 黑名单
 */
@Service
public class ZaxyAlarmBlacklistService extends ServiceImpl<ZaxyAlarmBlacklistMapper, ZaxyAlarmBlacklist> {
    @Resource
    ZaxyAlarmRecordMapper zaxyAlarmRecordMapper;

    /**
     * 查询黑名单
     *
     * @param dto 查询条件
     * @return 黑名单
     */
    public Page<ZaxyAlarmBlacklist> blackList(PageDTO dto) {
        QueryWrapper<ZaxyAlarmBlacklist> wrapper = new QueryWrapper<>();
        // Only rows with is_deleted = 0 are listed; the caller's fuzzy filters then apply to
        // phone, name and no.
        wrapper.eq("is_deleted", 0);
        dto.likeColumns(wrapper, new String[]{"phone", "name", "no"});
        Page<ZaxyAlarmBlacklist> page = this.page(dto.pageObj(), wrapper);
        List<ZaxyAlarmBlacklist> records = page.getRecords();
        if (CollUtil.isNotEmpty(records)) {
            for (ZaxyAlarmBlacklist record : records) {
                // Runs one query per listed row: the newest non-deleted alarm record with the same
                // phone, and limit 1 keeps selectOne to at most one row.
                ZaxyAlarmRecord zaxyAlarmRecord = zaxyAlarmRecordMapper.selectOne(Wrappers.lambdaQuery(ZaxyAlarmRecord.class)
                        .eq(ZaxyAlarmRecord::getIsDeleted, 0).eq(ZaxyAlarmRecord::getPhone, record.getPhone())
                        .orderByDesc(ZaxyAlarmRecord::getCreateTime).last("limit 1")
                );
                if (zaxyAlarmRecord != null) {
                    record.setLastTime(zaxyAlarmRecord.getCreateTime());
                }
            }
        }
        return page;
    }

    /**
     * 添加黑名单
     *
     * @param dto 参数
     */
    public void add(AlarmBlackListDTO dto) {
        // The id is left out of the copy so save gives the blacklist row a fresh id; the dto's id
        // is used below as an alarm record id instead.
        ZaxyAlarmBlacklist zaxyAlarmBlacklist = BeanUtil.copyProperties(dto, ZaxyAlarmBlacklist.class, "id");
        this.save(zaxyAlarmBlacklist);
        // 按 id 将报警记录标记为黑名单
        zaxyAlarmRecordMapper.update(null, Wrappers.lambdaUpdate(ZaxyAlarmRecord.class)
                .eq(ZaxyAlarmRecord::getId, dto.getId()).set(ZaxyAlarmRecord::getIsBlacklist, 1));

    }

    /**
     * 流水号，手机号是否黑名单
     *
     * @param no    流水号
     * @param phone 手机号
     * @return 结果 是则true 否则false
     */
    public Boolean isBlackList(String no, String phone) {
        // With both values empty there is nothing to match, so the answer is false without
        // querying.
        if (StrUtil.isEmpty(no) && StrUtil.isEmpty(phone)) {
            return false;
        }
        // Each condition is added only when its value is non-empty, and they are ANDed: given
        // both, one row must match both; given only a phone, no is not checked.
        List<ZaxyAlarmBlacklist> list = this.list(Wrappers.lambdaQuery(ZaxyAlarmBlacklist.class)
                .eq(StrUtil.isNotEmpty(no), ZaxyAlarmBlacklist::getNo, no)
                .eq(StrUtil.isNotEmpty(phone), ZaxyAlarmBlacklist::getPhone, phone)
                .eq(ZaxyAlarmBlacklist::getIsDeleted, 0)
        );
        if (CollUtil.isEmpty(list)) {
            return false;
        }
        return true;
    }
}
