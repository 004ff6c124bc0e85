/*
 * Turns threshold configurations into generated warning incidents. refreshThresholdWindows
 * rewrites each config's start and end time from its year, month or day span. thresholdTask then
 * reads those windows and, per department, calls add. add queries incident records through the
 * record mapper, may narrow them by values in each record's ext JSON, and saves a new level-2
 * record in "wait" status. findLast links generated records back to their config through a key
 * stored in ext. A new warning is therefore saved only when none exists yet or when the matched
 * count has grown.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.mapper.IncidentThresholdConfigMapper;
import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import com.velvavia.zaxy.pojos.dao.IncidentThresholdConfig;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class IncidentThresholdConfigService extends ServiceImpl<IncidentThresholdConfigMapper, IncidentThresholdConfig> {

    /**
     * Supplies the mapper query that finds matching incidents, and also saves the generated
     * warning records.
     */
    @Resource
    IncidentRecordService recordService;

    /**
     * Provides per-service config values; the flow id used on generated records comes from here.
     */
    @Resource
    CoreConfigService coreConfigService;


    public void thresholdTask() {

        // Only configs that name a non-empty target type are processed. That type becomes the
        // typeId of every warning generated for the config.
        List<IncidentThresholdConfig> list = list(new TLambdaQueryWrapper<IncidentThresholdConfig>()
                .isNotNull(IncidentThresholdConfig::getZxTypeId)
                .ne(IncidentThresholdConfig::getZxTypeId, "")
                .eq(DaoBase::getIsDeleted, 0)
        );

        if (CollUtil.isNotEmpty(list)) {
            for (IncidentThresholdConfig itc : list) {
                coreConfigService.getTextOrCreate(itc.getService() + "_yj_type_id", null);
                // The key is the config's service plus "_yj_flow_id". Its configVal becomes the
                // flowId of each record this config generates.
                CoreConfigSystem flow = coreConfigService.getTextOrCreate(itc.getService() + "_yj_flow_id", null);

                // typeIds are passed as a list to the mapper query. The department names decide
                // how many times add runs.
                List<String> typeId = StrUtil.split(itc.getTypeIds(), ",");
                List<String> depName = StrUtil.split(itc.getDepartmentName(), ",");


                // A config without both startTime and endTime is skipped entirely, so
                // refreshThresholdWindows() must have filled the window first.
                if (StrUtil.isNotEmpty(itc.getStartTime()) && StrUtil.isNotEmpty(itc.getEndTime())) {

                    DateTime startDate = DateUtil.parse(itc.getStartTime());
                    DateTime endDate = DateUtil.parse(itc.getEndTime());
                    // Inclusive day count using whole days. Example: a window from today 00:00:00
                    // to tomorrow 23:59:59 gives betweenDay 1, plus 1 equals 2. The value only
                    // appears in the generated title.
                    long days = DateUtil.betweenDay(startDate, endDate, true) + 1;

                    // Only the first entry is tested for emptiness. "A,B" gives two add calls, for
                    // "A" and "B". An empty departmentName gives one call with a null name.
                    if (CollUtil.isNotEmpty(depName) && StrUtil.isNotEmpty(depName.get(0))) {
                        for (String name : depName) {
                            add(itc, days, flow, typeId, name);
                        }
                    } else {
                        add(itc, days, flow, typeId, null);
                    }
                }
            }
        }
    }

    /**
     * Finds incidents that match the config, optionally filters them by ext values, and saves at
     * most one new warning per call. name is one department, or null for none.
     */
    public void add(IncidentThresholdConfig itc, long days, CoreConfigSystem flow, List<String> typeId, String name) {


        // All use of the threshold count happens inside the mapper's thresholdTask query. This
        // method only checks that the result is non-empty before treating it as the triggering
        // set.
        List<IncidentRecord> records = (recordService.getBaseMapper().thresholdTask(
                itc.getStartTime(),
                itc.getEndTime(),
                itc.getSeriousnessLevel(),
                itc.getSource(),
                itc.getQyName(),
                typeId,
                itc.getCount(),
                name
                , itc.getMajorName()
                , itc.getClassName()
                , itc.getSex()
                , itc.getGradeLevel()
                , itc.getServiceId()
        ));
        // An empty result saves nothing and leaves any earlier warning untouched.
        if (CollUtil.isNotEmpty(records)) {

            // If any of channel, filing flag or address is set, the filtered list records1 is
            // used. Otherwise every returned record counts.
            if (
                    StrUtil.isNotEmpty(itc.getBjqd())
                            ||
                            StrUtil.isNotEmpty(itc.getIsLa())
                            ||
                            StrUtil.isNotEmpty(itc.getAddress())
            ) {
                // 按 ext 中的渠道、是否立案、地区筛选记录
                boolean matchesFilters = true;
                // A record is kept only if it has ext and every configured filter equals the
                // "value" inside the matching ext entry (channel, remark1, region_name). Each of
                // those entries is itself a JSON string. Every set filter resets matchesFilters, so
                // its value never carries over between records.
                List<IncidentRecord> records1 = new ArrayList<>();
                for (IncidentRecord ir : records) {
                    if (StrUtil.isNotEmpty(ir.getExt())) {
                        // ext is parsed once per record, and each filter's entry is then parsed
                        // again as its own JSON object.
                        JSONObject jsonObject = JSONObject.parseObject(ir.getExt());
                        if (StrUtil.isNotEmpty(itc.getBjqd())) {
                            matchesFilters = false;
                            String channel = jsonObject.getString("channel");
                            if (StrUtil.isNotEmpty(channel)) {
                                JSONObject object = JSONObject.parseObject(channel);
                                String value = object.getString("value");
                                if (StrUtil.isNotEmpty(value) && value.equals(itc.getBjqd())) {
                                    matchesFilters = true;
                                }
                            }

                            if (!matchesFilters) {
                                continue;
                            }
                        }
                        if (StrUtil.isNotEmpty(itc.getIsLa())) {
                            matchesFilters = false;
                            String remark1 = jsonObject.getString("remark1");
                            if (StrUtil.isNotEmpty(remark1)) {
                                JSONObject object = JSONObject.parseObject(remark1);
                                String value = object.getString("value");
                                if (StrUtil.isNotEmpty(value) && value.equals(itc.getIsLa())) {
                                    matchesFilters = true;
                                }
                            }
                            if (!matchesFilters) {
                                continue;
                            }
                        }
                        if (StrUtil.isNotEmpty(itc.getAddress())) {
                            matchesFilters = false;
                            String regionName = jsonObject.getString("region_name");
                            if (StrUtil.isNotEmpty(regionName)) {
                                JSONObject object = JSONObject.parseObject(regionName);
                                String value = object.getString("value");
                                if (StrUtil.isNotEmpty(value) && value.equals(itc.getAddress())) {
                                    matchesFilters = true;
                                }
                                if (!matchesFilters) {
                                    continue;
                                }
                            }
                        }
                    } else {
                        // A record without ext cannot satisfy any filter, so it is dropped.
                        matchesFilters = false;
                    }
                    if (matchesFilters) {
                        records1.add(ir);
                    }
                }

                // If the filters remove every record, no warning is produced even though the query
                // matched.
                if (CollUtil.isNotEmpty(records1)) {

                    // Dedup key: the config id and count concatenated with a fixed suffix, found
                    // in ext by LIKE. The newest non-deleted level-2 record whose stored config id
                    // and count match wins. A changed count yields a new key and starts a fresh series.
                    IncidentRecord one = findLast(itc, name);

                    // tj holds a snapshot of the whole config, which findLast reads back to check
                    // the id. cfCount is the filtered count and serves as the baseline on the next
                    // run. no is the search key.
                    JSONObject object = new JSONObject();
                    object.put("tj", itc);
                    object.put("count", itc.getCount());
                    object.put("cfCount", records1.size());
                    object.put("no", itc.getId() + itc.getCount() + "唯一值");
                    // This is the first warning for this config, count and department, so it is
                    // saved unconditionally.
                    if (ObjectUtil.isEmpty(one)) {
                        IncidentRecord incidentRecord = new IncidentRecord();
                        // Title built from the config name, the day span and the matched count.
                        // For example, 2 days and 3 records puts "2" and "3" into the text.
                        incidentRecord.setTitle(itc.getName() + "配置" + days + "天" + records1.size() + "起预警");
                        incidentRecord.setTypeId(itc.getZxTypeId());
                        incidentRecord.setFlowId(flow.getConfigVal());
                        incidentRecord.setStatus("wait");
                        incidentRecord.setPublisherName("系统");
                        incidentRecord.setLevel(2);
                        incidentRecord.setDepartmentName(name);

                        incidentRecord.setExt(object.toJSONString());

                        // Photographs of all matched records are joined with commas in query
                        // order, skipping empty ones. For example, "a.jpg", "" and "b.jpg" become
                        // "a.jpg,b.jpg".
                        for (IncidentRecord ir1 : records1) {
                            if (StrUtil.isNotEmpty(ir1.getPhotograph())) {
                                if (StrUtil.isEmpty(incidentRecord.getPhotograph())) {
                                    incidentRecord.setPhotograph(ir1.getPhotograph());
                                } else {
                                    incidentRecord.setPhotograph(incidentRecord.getPhotograph() + "," + ir1.getPhotograph());
                                }
                            }
                        }
                        recordService.save(incidentRecord);
                    } else {
                        // The baseline count is read from the cfCount this method stored in the
                        // previous warning's ext.
                        JSONObject object1 = JSONObject.parseObject(one.getExt());

                        // Example: with a previous cfCount of 5, a new count of 5 or fewer saves
                        // nothing, while 7 saves another record. The old record is never modified,
                        // so each increase adds a record.
                        if (records1.size() > Integer.parseInt(object1.getString("cfCount"))) {
                            IncidentRecord incidentRecord = new IncidentRecord();
                            incidentRecord.setTitle(itc.getName() + "配置" + days + "天" + records1.size() + "起预警");
                            incidentRecord.setTypeId(itc.getZxTypeId());
                            incidentRecord.setFlowId(flow.getConfigVal());
                            incidentRecord.setStatus("wait");
                            incidentRecord.setPublisherName("系统");
                            incidentRecord.setLevel(2);
                            incidentRecord.setDepartmentName(name);

                            incidentRecord.setExt(object.toJSONString());

                            for (IncidentRecord ir1 : records1) {
                                if (StrUtil.isNotEmpty(ir1.getPhotograph())) {
                                    if (StrUtil.isEmpty(incidentRecord.getPhotograph())) {
                                        incidentRecord.setPhotograph(ir1.getPhotograph());
                                    } else {
                                        incidentRecord.setPhotograph(incidentRecord.getPhotograph() + "," + ir1.getPhotograph());
                                    }
                                }
                            }
                            recordService.save(incidentRecord);
                        }
                    }
                }
            } else {
                // The unfiltered path follows the same steps as the filtered one, but uses every
                // returned record. cfCount and the title count are records.size().
                IncidentRecord one = findLast(itc, name);

                JSONObject object = new JSONObject();
                object.put("tj", itc);
                object.put("count", itc.getCount());
                object.put("cfCount", records.size());
                object.put("no", itc.getId() + itc.getCount() + "唯一值");
                if (ObjectUtil.isEmpty(one)) {
                    IncidentRecord incidentRecord = new IncidentRecord();
                    incidentRecord.setTitle(itc.getName() + "配置" + days + "天" + records.size() + "起预警");
                    incidentRecord.setTypeId(itc.getZxTypeId());
                    incidentRecord.setFlowId(flow.getConfigVal());
                    incidentRecord.setStatus("wait");
                    incidentRecord.setPublisherName("系统");
                    incidentRecord.setLevel(2);
                    incidentRecord.setDepartmentName(name);

                    incidentRecord.setExt(object.toJSONString());

                    for (IncidentRecord ir : records) {
                        if (StrUtil.isNotEmpty(ir.getPhotograph())) {
                            if (StrUtil.isEmpty(incidentRecord.getPhotograph())) {
                                incidentRecord.setPhotograph(ir.getPhotograph());
                            } else {
                                incidentRecord.setPhotograph(incidentRecord.getPhotograph() + "," + ir.getPhotograph());
                            }
                        }
                    }
                    recordService.save(incidentRecord);
                } else {
                    JSONObject object1 = JSONObject.parseObject(one.getExt());

                    // Same growth rule as the filtered path: a new warning is saved only when more
                    // records match than the last warning recorded.
                    if (records.size() > Integer.parseInt(object1.getString("cfCount"))) {
                        IncidentRecord incidentRecord = new IncidentRecord();
                        incidentRecord.setTitle(itc.getName() + "配置" + days + "天" + records.size() + "起预警");
                        incidentRecord.setTypeId(itc.getZxTypeId());
                        incidentRecord.setFlowId(flow.getConfigVal());
                        incidentRecord.setStatus("wait");
                        incidentRecord.setPublisherName("系统");
                        incidentRecord.setLevel(2);
                        incidentRecord.setDepartmentName(name);

                        incidentRecord.setExt(object.toJSONString());

                        for (IncidentRecord ir : records) {
                            if (StrUtil.isNotEmpty(ir.getPhotograph())) {
                                if (StrUtil.isEmpty(incidentRecord.getPhotograph())) {
                                    incidentRecord.setPhotograph(ir.getPhotograph());
                                } else {
                                    incidentRecord.setPhotograph(incidentRecord.getPhotograph() + "," + ir.getPhotograph());
                                }
                            }
                        }
                        recordService.save(incidentRecord);
                    }
                }
            }
        }
    }

    /**
     * Returns the newest non-deleted level-2 record whose ext belongs to this config and count, or
     * null. The department condition uses name.
     */
    private IncidentRecord findLast(IncidentThresholdConfig itc, String name) {
        List<IncidentRecord> candidates = recordService.list(new TLambdaQueryWrapper<IncidentRecord>()
                .eqNotEmpty(IncidentRecord::getDepartmentName, name)
                .eq(IncidentRecord::getIsDeleted, 0)
                .eq(IncidentRecord::getLevel, 2)
                .like(IncidentRecord::getExt, itc.getId() + itc.getCount() + "唯一值")
                .orderByDesc(DaoBase::getCreateTime)
        );
        for (IncidentRecord r : candidates) {
            JSONObject ext = JSONObject.parseObject(r.getExt());
            JSONObject tj = ext == null ? null : ext.getJSONObject("tj");
            // LIKE matches the key anywhere inside ext, which can include another config's text.
            // Candidates are therefore kept only when the stored tj.id and count equal this
            // config's exactly. Records whose ext has no tj are skipped.
            if (tj != null && String.valueOf(itc.getId()).equals(tj.getString("id"))
                    && StrUtil.equals(ext.getString("count"), itc.getCount() == null ? null : String.valueOf(itc.getCount()))) {
                return r;
            }
        }
        return null;
    }

    /**
     * Recomputes and saves the time window of each config returned by the mapper's timeList query.
     * thresholdTask relies on these windows.
     */
    public void refreshThresholdWindows() {
        List<IncidentThresholdConfig> list = this.getBaseMapper().timeList();
        if (CollUtil.isNotEmpty(list)) {
            for (IncidentThresholdConfig tc : list) {
                // Precedence is year, then month, then day: the first non-null, non-zero span
                // decides the window.
                if (ObjectUtil.isNotEmpty(tc.getYear()) && tc.getYear() != 0) {
                    // 获取当前年份开始时间
                    Date firstDayOfYear = DateUtil.beginOfYear(DateUtil.date());
                    // Example: year 1 gives a window from the start of the current year to the end
                    // of next year. The end is the year-end of the date one year ahead.
                    LocalDate newLocalDate = LocalDate.now().plusYears(tc.getYear());
                    ZonedDateTime zonedDateTime = newLocalDate.atStartOfDay(ZoneId.systemDefault());
                    Instant instant = zonedDateTime.toInstant();
                    Date utilDate = Date.from(instant);
                    Date endTime = DateUtil.endOfYear(utilDate);
                    // Stored as strings, which thresholdTask later turns back into dates with
                    // DateUtil.parse.
                    tc.setStartTime(firstDayOfYear.toString());
                    tc.setEndTime(endTime.toString());
                } else if (ObjectUtil.isNotEmpty(tc.getMonth()) && tc.getMonth() != 0) {
                    // 获取当前月开始时间
                    Date firstDayOfYear = DateUtil.beginOfMonth(DateUtil.date());
                    //当前月加 (月数 - 1) 个月
                    DateTime dateTime = DateUtil.offsetMonth(DateUtil.date(), tc.getMonth() - 1);
                    //获取该月的结束时间
                    Date endTime = DateUtil.endOfMonth(dateTime);
                    tc.setStartTime(firstDayOfYear.toString());
                    tc.setEndTime(endTime.toString());
                } else if (ObjectUtil.isNotEmpty(tc.getDay()) && tc.getDay() != 0) {
                    // 获取今天开始时间
                    Date today = DateUtil.beginOfDay(DateUtil.date());
                    // 获取偏移天数后的当天结束时间
                    Date endDate = DateUtil.endOfDay(DateUtil.offsetDay(today, tc.getDay()));
                    // 格式化日期
                    tc.setStartTime(DateUtil.format(today, "yyyy-MM-dd HH:mm:ss"));
                    tc.setEndTime(DateUtil.format(endDate, "yyyy-MM-dd HH:mm:ss"));
                }
                // Written back even when no branch ran. A config with no span keeps its previous
                // window.
                this.updateById(tc);
            }
        }
    }
}
