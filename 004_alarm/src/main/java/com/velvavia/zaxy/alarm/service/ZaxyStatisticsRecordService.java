/*
 * Pages statistics records and creates new ones from warning rules. checkRule turns each live rule
 * into a query over a time window, sums the alarm counts that policeSource returns, and saves a
 * record naming the rule's filters and period when the sum exceeds the rule's value. The column
 * list from the alarm record service only supplies display names for that text.
 */
package com.velvavia.zaxy.alarm.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.alarm.mapper.ZaxyStatisticsRecordMapper;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyStatisticsRecord;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyWarningRule;
import com.velvavia.zaxy.alarm.pojos.dto.ModalShowDTO;
import com.velvavia.zaxy.alarm.pojos.dto.model.PoliceTopicDTO;
import com.velvavia.zaxy.alarm.pojos.vo.ColVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ZaxyStatisticsRecordService extends ServiceImpl<ZaxyStatisticsRecordMapper, ZaxyStatisticsRecord> {
    @Resource
    ZaxyWarningRuleService zaxyWarningRuleService;
    @Resource
    ZaxyAlarmRecordService zaxyAlarmRecordService;

    /**
     * 分页查询
     *
     * @param dto    条件
     * @param source 来源
     * @return 结果
     */
    public Page<ZaxyStatisticsRecord> recordPage(PageDTO dto, String source) {
        QueryWrapper<ZaxyStatisticsRecord> wrapper = new QueryWrapper<>();
        // Rows come newest first; source is filtered only when given, and the dto then adds its
        // range and fuzzy conditions on content, source and remark.
        wrapper.eq("is_deleted", 0).eq(StrUtil.isNotEmpty(source), "source", source).orderByDesc("create_time");
        dto.betweenColumns(wrapper);
        dto.likeColumns(wrapper, new String[]{"content", "source", "remark"});
        return this.page(dto.pageObj(), wrapper);
    }

    /**
     * 检查规则（某个时间）
     *
     * @param startTime 时间
     */
    public void checkRule(Date startTime) {
        // A null time means the check runs against now.
        if (startTime == null) {
            startTime = DateUtil.date();
        }
        // 查询所有规则
        List<ZaxyWarningRule> ruleList = zaxyWarningRuleService.list(new QueryWrapper<ZaxyWarningRule>()
                .eq("is_deleted", 0));
        // 查询所有列
        List<ColVo> colVos = zaxyAlarmRecordService.colList();
        // 转换为map
        Map<String, ColVo> colVoMap = CollUtil.fieldValueMap(colVos, "colName");
        for (ZaxyWarningRule rule : ruleList) {
            ModalShowDTO dto = new ModalShowDTO();
            // The rule's col field holds a JSON array of column filters, each giving a column key
            // and the values chosen for it.
            dto.setCols(JSON.parseArray(rule.getCol(), ModalShowDTO.ModelColVO.class));
            dto.setEndTime(startTime);
            // 按类型计算统计区间：月、年，或按天数为周期
            if (Objects.equals(rule.getType(), "month")) {
                // For "month", a time in mid-March gives a window from midnight on March 1 to the
                // last moment of March 31; "year" works the same over the calendar year.
                dto.setStartTime(DateUtil.beginOfMonth(dto.getEndTime()));
                dto.setEndTime(DateUtil.endOfMonth(dto.getEndTime()));
            } else if (Objects.equals(rule.getType(), "year")) {
                dto.setStartTime(DateUtil.beginOfYear(dto.getEndTime()));
                dto.setEndTime(DateUtil.endOfYear(dto.getEndTime()));
            } else {
                // 多少天检测
                long day = DateUtil.betweenDay(rule.getStartTime(), dto.getEndTime(), true);
                int ruleDay = NumberUtil.parseInt(rule.getType());
                dto.setStartTime(DateUtil.offsetDay(dto.getEndTime(), -(int) (day % ruleDay) - 1));
                dto.setEndTime(DateUtil.offsetDay(dto.getStartTime(), ruleDay));
            }
            List<String> contents = new ArrayList<>();
            // Columns missing from the map are skipped; a column shown as "性别" with vals [男, 女]
            // becomes "性别：男,女".
            for (ModalShowDTO.ModelColVO vo : dto.getCols()) {
                ColVo colVo = colVoMap.get(vo.getCol());
                if (colVo == null) {
                    continue;
                }
                String tmpArray = colVo.getColValue();
                if (CollUtil.isNotEmpty(vo.getVals())) {
                    tmpArray += "：" + CollUtil.join(vo.getVals(), ",");
                }
                contents.add(tmpArray);
            }
            // The same dto, with its cols and window, drives the alarm query; each inner list is
            // one series of points.
            List<List<PoliceTopicDTO>> lists = zaxyAlarmRecordService.policeSource(dto);
            // Total alarm count summed over every series returned, the department rate series aside.
            double total = 0;
            for (List<PoliceTopicDTO> list : lists) {
                for (PoliceTopicDTO p : list) {
                    if (Objects.equals(p.getCol(), "department_ratio")) {
                        continue;
                    }
                    total += p.getY();
                }
            }
            // 超过预警值时记录
            if (total > rule.getValue().intValue()) {
                ZaxyStatisticsRecord record = new ZaxyStatisticsRecord();
                record.setSource("预警规则：" + rule.getName());
                record.setContent(StrUtil.format("在【{}】条件下，报警次数达到{}次（超过预警值{}）。", CollUtil.join(contents, "；"), total, rule.getValue()));
                record.setPeriod(StrUtil.format("{}~{}", DateUtil.formatDate(dto.getStartTime()), DateUtil.formatDate(dto.getEndTime())));
                // A failed save is dropped so the remaining rules are still checked.
                try {
                    this.save(record);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
