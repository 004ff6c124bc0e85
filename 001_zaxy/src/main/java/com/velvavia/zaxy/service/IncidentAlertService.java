/*
 * Scans undeleted incident records of enabled types for periods whose record count is above the
 * type's yearly, monthly or daily limit. It makes one alert row for each such type and period. The
 * three queries run in turn, each built the same way and read through its own mapper method. Their
 * results go into one shared list, which is saved in a single batch at the end.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.mapper.IncidentAlertMapper;
import com.velvavia.zaxy.pojos.dao.IncidentAlert;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.vo.IncidentAlertAddVo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class IncidentAlertService extends ServiceImpl<IncidentAlertMapper, IncidentAlert> {

    public void incidentAlertAdd() {
        ArrayList<IncidentAlert> incidentAlerts = new ArrayList<>();
        // The eq conditions become the WHERE clause, and last appends the GROUP BY and HAVING text
        // after them. A null year_count counts as 0, so any year with one record alerts. With
        // year_count 5, a year holding 6 records yields a row and a year holding 5 does not.
        QueryWrapper<IncidentRecord> wrapper = new TQueryWrapper<IncidentRecord>()
                .eq("ir.is_deleted", 0)
                .eq("irt.is_use", 1)
                .last("GROUP BY date_format(ir.create_time, '%Y'), irt.id  HAVING COALESCE(irt.year_count, 0) < COUNT(*)");
        List<IncidentAlertAddVo> list = baseMapper.incidentAlertList(wrapper);
        for (IncidentAlertAddVo av : list) {
            IncidentAlert incidentAlert = new IncidentAlert();
            incidentAlert.setTypeId(av.getId());
            incidentAlert.setTypeName(av.getName());
            // The label joins the type name, the period, a year marker, the max value and a fixed
            // suffix.
            incidentAlert.setName(av.getName() + av.getDate() + "年" + av.getMax() + "起预警");
            incidentAlert.setCondition("year");
            incidentAlert.setCount(av.getCount());
            incidentAlert.setMax(av.getMax());
            incidentAlert.setFlowId(av.getFlowId());
            incidentAlerts.add(incidentAlert);
        }
        // Works like the yearly query, but groups by a year-and-month format of create_time and
        // compares against month_count.
        QueryWrapper<IncidentRecord> wrapper1 = new TQueryWrapper<IncidentRecord>()
                .eq("ir.is_deleted", 0)
                .eq("irt.is_use", 1)
                .last("GROUP BY date_format(ir.create_time, '%Y-%M'), irt.id  HAVING COALESCE(irt.month_count, 0) < COUNT(*)");
        List<IncidentAlertAddVo> months = baseMapper.incidentMonthList(wrapper1);
        for (IncidentAlertAddVo av : months) {
            IncidentAlert incidentAlert = new IncidentAlert();
            incidentAlert.setTypeId(av.getId());
            incidentAlert.setTypeName(av.getName());
            incidentAlert.setName(av.getName() + av.getDate() + "月" + av.getMax() + "起预警");
            incidentAlert.setCondition("month");
            incidentAlert.setCount(av.getCount());
            incidentAlert.setMax(av.getMax());
            incidentAlert.setFlowId(av.getFlowId());
            incidentAlerts.add(incidentAlert);
        }
        // The daily pass groups by a year, month and day format and compares against day_count.
        QueryWrapper<IncidentRecord> wrapper2 = new TQueryWrapper<IncidentRecord>()
                .eq("ir.is_deleted", 0)
                .eq("irt.is_use", 1)
                .last("GROUP BY date_format(ir.create_time, '%Y-%M-%D'), irt.id  HAVING COALESCE(irt.day_count, 0) < COUNT(*)");
        List<IncidentAlertAddVo> days = baseMapper.incidentDayList(wrapper2);
        for (IncidentAlertAddVo av : days) {
            IncidentAlert incidentAlert = new IncidentAlert();
            incidentAlert.setTypeId(av.getId());
            incidentAlert.setTypeName(av.getName());
            incidentAlert.setName(av.getName() + av.getDate() + "号" + av.getMax() + "起预警");
            incidentAlert.setCondition("day");
            incidentAlert.setCount(av.getCount());
            incidentAlert.setMax(av.getMax());
            incidentAlert.setFlowId(av.getFlowId());
            incidentAlerts.add(incidentAlert);
        }

        // Nothing here checks stored alerts, so each call inserts a new row for every period still
        // over its limit.
        this.saveBatch(incidentAlerts);
    }
}
