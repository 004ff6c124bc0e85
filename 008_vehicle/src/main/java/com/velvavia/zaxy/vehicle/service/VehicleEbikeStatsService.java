/*
 * Builds electric-bike statistics grouped by organisation type, organisation name and person type,
 * offers drill-down queries behind each figure, and exports the statistics to an Excel sheet.
 * queryStats is the hub: it runs several mapper aggregations and folds every result row into one
 * EbikeStatsPageVo per key in a LinkedHashMap. It then adds per-item violation counts and an
 * optional speed-merge total, and appends a summary row after each organisation. Mapper rows
 * arrive as loose maps, so column lookup tolerates differences in case and between snake and camel
 * case. Organisation types are stored as codes and shown as names; the drill-down methods turn the
 * clicked name back into a code before querying.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.builder.ExcelWriterBuilder;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.zaxy.vehicle.mapper.VehicleEbikeStatsMapper;
import com.velvavia.zaxy.vehicle.mapper.VehicleRuleItemMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleRuleItem;
import com.velvavia.zaxy.vehicle.pojos.dto.EbikeStatsDrillPageDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.EbikeStatsQueryDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.EbikeStatsRecordQueryDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.EbikeStatsPageVo;
import com.velvavia.zaxy.vehicle.pojos.vo.UserDetailVo;
import com.velvavia.zaxy.vehicle.pojos.vo.UserScoreVo;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleDetailVo;
import com.velvavia.zaxy.vehicle.utils.excel.ExcelColumnWidthStyleStrategy;
import com.velvavia.zaxy.vehicle.utils.excel.ExcelRowHeightStyleStrategy;
import com.velvavia.zaxy.vehicle.utils.excel.ExcelStyleUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Holds no state beyond the injected mappers and config service; each call recomputes its result
 * from the database.
 */
@Service
public class VehicleEbikeStatsService {

    @Resource
    private VehicleEbikeStatsMapper statsMapper;

    @Resource
    private VehicleRuleItemMapper vehicleRuleItemMapper;

    @Resource
    private CoreConfigService coreConfigService;

    /**
     * Config key whose value is a comma-separated list of rule item ids that are counted together
     * as one speed figure; see getSpeedMergeItemIds.
     */
    private static final String SPEED_MERGE_CONFIG_KEY = "violation_speed_merge_items";

    private static final String SPEED_MERGE_ITEM_ID = "speed_merge";

    /**
     * Order matters here. Base counts are merged first, so their keys lead the LinkedHashMap, and
     * violation stats may add further keys. The speed merge only touches keys that already exist,
     * so it must run after both, and summary rows come last.
     */
    public List<EbikeStatsPageVo> queryStats(EbikeStatsQueryDTO dto) {
        // 1. 人员、车辆及黑名单数量统计
        List<Map<String, Object>> personCount = statsMapper.statPersonCount(dto.getOrgTypes(), dto.getOrgNames(), dto.getPersonTypes());
        List<Map<String, Object>> vehicleCount = statsMapper.statVehicleCount(dto.getOrgTypes(), dto.getOrgNames(), dto.getPersonTypes());
        List<Map<String, Object>> blacklistPersons = statsMapper.statBlacklistPersons(dto.getOrgTypes(), dto.getOrgNames(), dto.getPersonTypes());
        // Keyed by raw org type code, org name and person type joined with '#'; insertion order
        // becomes row order in the result and in the export.
        Map<String, EbikeStatsPageVo> statsMap = new LinkedHashMap<>();

        // The last argument must equal a field name declared on EbikeStatsPageVo, because
        // mergeIntoMap sets that field by reflection.
        mergeIntoMap(statsMap, personCount, "person_count", "personCount");
        mergeIntoMap(statsMap, vehicleCount, "vehicle_count", "vehicleCount");
        mergeIntoMap(statsMap, blacklistPersons, "blacklist_persons", "blacklistPersons");

        // 2. 处理违规细分类型统计
        List<String> itemIds = dto.getItemIds();
        Map<String, String> itemNameMap = new HashMap<>();
        List<String> speedItemIds = getSpeedMergeItemIds();
        boolean needSpeedMerge = false;

        // With no filter, every non-deleted rule item is counted and the speed merge runs whenever
        // any speed id is configured. With a filter, it runs only if at least one selected id is a
        // configured speed id; for example, filter [a, b] with speed ids [b, c] enables it.
        if (CollUtil.isEmpty(itemIds)) {
            List<VehicleRuleItem> allItems = ruleItemList();
            itemIds = allItems.stream().map(VehicleRuleItem::getId).collect(Collectors.toList());
            allItems.forEach(item -> itemNameMap.put(item.getId(), item.getName()));
            needSpeedMerge = CollUtil.isNotEmpty(speedItemIds);
        } else {
            // Names are loaded for all items, not only the filtered ones, so each selected id that
            // exists still gets its name.
            ruleItemList().forEach(item -> itemNameMap.put(item.getId(), item.getName()));
            needSpeedMerge = itemIds.stream().anyMatch(speedItemIds::contains);
        }

        // Empty only when no filter was given and no rule items exist; then all violation figures
        // stay at their initial 0.
        if (CollUtil.isNotEmpty(itemIds)) {

            // All four queries get the same item ids, time window and population filters, so the
            // per-item figures and the totals describe the same set of records.
            List<Map<String, Object>> timesByType = statsMapper.statViolationTimesByType(itemIds, dto.parseStartTime(), dto.parseEndTime(), dto.getOrgTypes(), dto.getOrgNames(), dto.getPersonTypes());
            List<Map<String, Object>> personsByType = statsMapper.statViolationPersonsByType(itemIds, dto.parseStartTime(), dto.parseEndTime(), dto.getOrgTypes(), dto.getOrgNames(), dto.getPersonTypes());
            List<Map<String, Object>> totalTimes = statsMapper.statTotalViolationTimes(itemIds, dto.parseStartTime(), dto.parseEndTime(), dto.getOrgTypes(), dto.getOrgNames(), dto.getPersonTypes());
            List<Map<String, Object>> totalPersons = statsMapper.statTotalViolationPersons(itemIds, dto.parseStartTime(), dto.parseEndTime(), dto.getOrgTypes(), dto.getOrgNames(), dto.getPersonTypes());

            mergeViolationStats(statsMap, timesByType, personsByType, totalTimes, totalPersons, itemNameMap);
            if (needSpeedMerge) {
                // Uses the full configured speed id list, not its intersection with the filter, so
                // the speed figures can include items outside the selected set.
                List<Map<String, Object>> speedTimes = statsMapper.statSpeedMergeTimes(speedItemIds, dto.parseStartTime(), dto.parseEndTime(), dto.getOrgTypes(), dto.getOrgNames(), dto.getPersonTypes());
                List<Map<String, Object>> speedPersons = statsMapper.statSpeedMergePersons(speedItemIds, dto.parseStartTime(), dto.parseEndTime(), dto.getOrgTypes(), dto.getOrgNames(), dto.getPersonTypes());
                mergeSpeedMergeStats(statsMap, speedTimes, speedPersons);
            }
        }

        // Summary rows are built only after every merge, so they sum the final per-person-type
        // values.
        List<EbikeStatsPageVo> result = addSummaryRows(new ArrayList<>(statsMap.values()));
        return result;
    }

    /**
     * Drill-down from a statistics cell to the matching records. The clicked org type name is
     * turned back into its code, and a blank or unknown name gives null. Time strings are parsed
     * with Hutool's DateUtil, and null stays null.
     */
    public List<UserScoreVo> queryRecords(EbikeStatsRecordQueryDTO dto) {
        String clickOrgTypeCode = convertOrgTypeCode(dto.getClickOrgType());
        Date startTime = dto.getStartTime() == null ? null : DateUtil.parse(dto.getStartTime());
        Date endTime = dto.getEndTime() == null ? null : DateUtil.parse(dto.getEndTime());

        List<String> clickItemIds = null;
        if (StrUtil.isNotBlank(dto.getClickItemId())) {
            // Splits on commas, trimming each part and dropping empty ones: " a, b,," gives [a,
            // b].
            clickItemIds = StrUtil.split(dto.getClickItemId(), ',', true, true);
        }

        return statsMapper.selectRecordsByDimension(dto.getItemIds(), dto.getOrgTypes(), dto.getOrgNames(), dto.getPersonTypes(), startTime, endTime, clickOrgTypeCode, dto.getClickOrgName(), dto.getClickPersonType(), clickItemIds);
    }


    /**
     * Returns non-deleted items in creation order; this order fixes the per-item column order in
     * exportStats.
     */
    public List<VehicleRuleItem> ruleItemList() {
        return vehicleRuleItemMapper.selectList(new LambdaQueryWrapper<VehicleRuleItem>()
                .eq(VehicleRuleItem::getIsDeleted, 0)
                .orderByAsc(VehicleRuleItem::getCreateTime));
    }

    /**
     * The mapper fills the passed page in place, so callers read the result from page; each
     * record's org type code is then replaced by its display name.
     */
    public void queryPersons(EbikeStatsDrillPageDTO dto, Page<UserDetailVo> page) {
        String clickOrgTypeCode = convertOrgTypeCode(dto.getClickOrgType());
        statsMapper.selectPersonsByDimension(page, dto.getOrgTypes(), dto.getOrgNames(),
                dto.getPersonTypes(), clickOrgTypeCode, dto.getClickOrgName(),
                dto.getClickPersonType());

        convertOrgTypeForUsers(page.getRecords());
    }

    /**
     * Same pattern as queryPersons, but for vehicles: the page is filled in place, then org type
     * codes become names.
     */
    public void queryVehicles(EbikeStatsDrillPageDTO dto, Page<VehicleDetailVo> page) {
        String clickOrgTypeCode = convertOrgTypeCode(dto.getClickOrgType());
        statsMapper.selectVehiclesByDimension(page, dto.getOrgTypes(), dto.getOrgNames(),
                dto.getPersonTypes(), clickOrgTypeCode, dto.getClickOrgName(),
                dto.getClickPersonType());

        convertOrgTypeForVehicles(page.getRecords());
    }

    /**
     * Same pattern as queryPersons, restricted by the blacklist mapper query.
     */
    public void queryBlacklistPersons(EbikeStatsDrillPageDTO dto, Page<UserDetailVo> page) {
        String clickOrgTypeCode = convertOrgTypeCode(dto.getClickOrgType());
        statsMapper.selectBlacklistPersonsByDimension(page, dto.getOrgTypes(),
                dto.getOrgNames(), dto.getPersonTypes(), clickOrgTypeCode,
                dto.getClickOrgName(), dto.getClickPersonType());

        convertOrgTypeForUsers(page.getRecords());
    }

    /**
     * The mapping is not idempotent, because a display name passed back in is not a code and
     * becomes 其他. It must therefore run only once per record.
     */
    private void convertOrgTypeForUsers(List<UserDetailVo> list) {
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(vo -> vo.setOrgType(convertOrgTypeName(vo.getOrgType())));
        }
    }

    private void convertOrgTypeForVehicles(List<VehicleDetailVo> list) {
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(vo -> vo.setOrgType(convertOrgTypeName(vo.getOrgType())));
        }
    }

    /**
     * Reuses queryStats, so the sheet holds the same rows as the screen, summary rows included.
     * The layout is eight fixed columns, then two speed columns only when needed, then one column
     * per rule item. Each data row appends cells in the same order, so the header and row building
     * must change together.
     */
    public String exportStats(EbikeStatsQueryDTO dto) {
        List<EbikeStatsPageVo> list = queryStats(dto);
        // queryStats returns an empty list only when no query produced any row, because
        // addSummaryRows adds rows only to a non-empty list.
        if (CollUtil.isEmpty(list)) {
            throw new ApiException("暂无数据，无法导出");
        }

        List<VehicleRuleItem> ruleItems;
        // Ids in the filter that are deleted or unknown get no column.
        if (CollUtil.isNotEmpty(dto.getItemIds())) {
            ruleItems = vehicleRuleItemMapper.selectList(new LambdaQueryWrapper<VehicleRuleItem>()
                    .eq(VehicleRuleItem::getIsDeleted, 0)
                    .in(VehicleRuleItem::getId, dto.getItemIds())
                    .orderByAsc(VehicleRuleItem::getCreateTime));
        } else {
            ruleItems = ruleItemList();
        }
        List<String> itemIds = ruleItems.stream().map(VehicleRuleItem::getId).collect(Collectors.toList());

        // Decided from the data, not the config: if every row has 0 speed times, the speed columns
        // are left out even when speed ids are configured.
        boolean hasSpeedMerge = list.stream().anyMatch(vo ->
                vo.getSpeedMergeTimes() != null && vo.getSpeedMergeTimes() > 0);

        List<List<String>> head = new ArrayList<>();
        head.add(Collections.singletonList("机构类型"));
        head.add(Collections.singletonList("机构名称"));
        head.add(Collections.singletonList("人员类型"));
        head.add(Collections.singletonList("人员数量"));
        head.add(Collections.singletonList("机动车数量"));
        head.add(Collections.singletonList("黑名单人数"));
        head.add(Collections.singletonList("交通违规次数"));
        head.add(Collections.singletonList("交通违规人数"));

        if (hasSpeedMerge) {
            head.add(Collections.singletonList("违规超速次数"));
            head.add(Collections.singletonList("违规超速人数"));
        }

        for (VehicleRuleItem item : ruleItems) {
            head.add(Collections.singletonList(item.getName()));
        }

        List<List<Object>> data = new ArrayList<>();
        for (EbikeStatsPageVo vo : list) {
            List<Object> row = new ArrayList<>();
            row.add(vo.getOrgType());
            row.add(vo.getOrgName());
            row.add(vo.getPersonType());
            row.add(vo.getPersonCount());
            row.add(vo.getVehicleCount());
            row.add(vo.getBlacklistPersons());
            row.add(vo.getTotalViolationTimes());
            row.add(vo.getTotalViolationPersons());

            if (hasSpeedMerge) {
                row.add(vo.getSpeedMergeTimes());
                row.add(vo.getSpeedMergePersons());
            }

            // The order of typeStats is not defined, since it is built from hash maps. Cells are
            // therefore looked up by id and written in ruleItems order, and an item with no stat
            // for this row gets 0.
            Map<String, Integer> typeTimesMap = new HashMap<>();
            if (CollUtil.isNotEmpty(vo.getTypeStats())) {
                for (EbikeStatsPageVo.ViolationTypeStat stat : vo.getTypeStats()) {
                    typeTimesMap.put(stat.getItemId(), stat.getTimes());
                }
            }

            for (String itemId : itemIds) {
                row.add(typeTimesMap.getOrDefault(itemId, 0));
            }

            data.add(row);
        }

        // The workbook is written to the absolute path of a new upload location, and that
        // location's HTTP path is returned for download.
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcel.write(uploadPath.getAbsolutePath())
                .head(head)
                .registerWriteHandler(ExcelStyleUtils.createCellStyleStrategy())
                .registerWriteHandler(new ExcelColumnWidthStyleStrategy())
                .registerWriteHandler(new ExcelRowHeightStyleStrategy())
                .sheet("统计结果")
                .doWrite(data);

        return uploadPath.getHttpPath();
    }


    /**
     * Sets one count per row on the VO for that row's org type, org name and person type, and
     * creates a zero-filled VO on first sight. For example, row {org_type=1, org_name=A,
     * person_type=B, person_count=5} with voField personCount gives key 1#A#B and personCount 5.
     */
    private void mergeIntoMap(Map<String, EbikeStatsPageVo> statsMap, List<Map<String, Object>> list, String dbField, String voField) {
        if (CollUtil.isEmpty(list)) {
            return;
        }
        for (Map<String, Object> row : list) {
            String orgType = StrUtil.toString(getIgnoreCase(row, "org_type"));
            String orgName = StrUtil.toString(getIgnoreCase(row, "org_name"));
            String personType = StrUtil.toString(getIgnoreCase(row, "person_type"));
            String key = buildKey(orgType, orgName, personType);

            // The key keeps the raw code while the VO shows the converted name; createEmptyVo
            // builds the same zeroed shape for rows first seen in violation results.
            EbikeStatsPageVo vo = statsMap.computeIfAbsent(key, k -> {
                EbikeStatsPageVo v = new EbikeStatsPageVo();
                v.setOrgType(convertOrgTypeName(orgType));
                v.setOrgName(orgName);
                v.setPersonType(personType);
                v.setPersonCount(0);
                v.setVehicleCount(0);
                v.setBlacklistPersons(0);
                v.setTotalViolationTimes(0);
                v.setTotalViolationPersons(0);
                v.setSpeedMergeTimes(0);
                v.setSpeedMergePersons(0);
                v.setTypeStats(new ArrayList<>());
                return v;
            });

            // The column must hold a Number, or the cast throws. A null value leaves the earlier
            // value or the default 0 in place. Reflection failures, such as a voField that names
            // no field, are ignored, and the field keeps its value.
            Number value = (Number) getIgnoreCase(row, dbField);
            if (value != null) {
                try {
                    java.lang.reflect.Field field = EbikeStatsPageVo.class.getDeclaredField(voField);
                    field.setAccessible(true);
                    // intValue truncates wider numeric types such as Long or BigDecimal to int.
                    field.set(vo, value.intValue());
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Pivots per-item rows into maps of key to item id to count, then writes totals onto existing
     * or new VOs. It then replaces each affected VO's typeStats with one entry per item id found
     * in either the times rows or the persons rows.
     */
    private void mergeViolationStats(Map<String, EbikeStatsPageVo> statsMap,
                                     List<Map<String, Object>> timesByType,
                                     List<Map<String, Object>> personsByType,
                                     List<Map<String, Object>> totalTimes,
                                     List<Map<String, Object>> totalPersons,
                                     Map<String, String> itemNameMap) {

        Map<String, Map<String, Integer>> typeTimesMap = new HashMap<>();
        if (CollUtil.isNotEmpty(timesByType)) {
            for (Map<String, Object> row : timesByType) {
                String key = buildKey(row);
                String itemId = StrUtil.toString(getIgnoreCase(row, "item_id"));
                Number times = (Number) getIgnoreCase(row, "times");
                // A repeated pair of key and item id keeps the last row's value; a null count
                // becomes 0.
                typeTimesMap.computeIfAbsent(key, k -> new HashMap<>()).put(itemId, times != null ? times.intValue() : 0);
            }
        }

        Map<String, Map<String, Integer>> typePersonsMap = new HashMap<>();
        if (CollUtil.isNotEmpty(personsByType)) {
            for (Map<String, Object> row : personsByType) {
                String key = buildKey(row);
                String itemId = StrUtil.toString(getIgnoreCase(row, "item_id"));
                Number persons = (Number) getIgnoreCase(row, "persons");
                typePersonsMap.computeIfAbsent(key, k -> new HashMap<>()).put(itemId, persons != null ? persons.intValue() : 0);
            }
        }

        if (CollUtil.isNotEmpty(totalTimes)) {
            for (Map<String, Object> row : totalTimes) {
                String key = buildKey(row);
                Number times = (Number) getIgnoreCase(row, "total_times");
                EbikeStatsPageVo vo = statsMap.get(key);
                // Org combinations that have violations but no person, vehicle or blacklist rows
                // still get a row, with zeroed counts.
                if (vo == null) {
                    vo = createEmptyVo(row);
                    statsMap.put(key, vo);
                }
                vo.setTotalViolationTimes(times != null ? times.intValue() : 0);
            }
        }

        if (CollUtil.isNotEmpty(totalPersons)) {
            for (Map<String, Object> row : totalPersons) {
                String key = buildKey(row);
                Number persons = (Number) getIgnoreCase(row, "total_persons");
                EbikeStatsPageVo vo = statsMap.get(key);
                if (vo == null) {
                    vo = createEmptyVo(row);
                    statsMap.put(key, vo);
                }
                vo.setTotalViolationPersons(persons != null ? persons.intValue() : 0);
            }
        }

        Set<String> allKeys = new HashSet<>();
        allKeys.addAll(typeTimesMap.keySet());
        allKeys.addAll(typePersonsMap.keySet());

        // Only keys that have per-item rows get typeStats rebuilt; other VOs keep the empty list
        // from creation.
        for (String key : allKeys) {
            EbikeStatsPageVo vo = statsMap.get(key);
            if (vo == null) {
                // Usually the totals loops have already created the VO. This scan recovers the org
                // fields from the raw rows when they have not, and a key found in neither list is
                // skipped.
                Map<String, Object> row = findRowByKey(timesByType, key);
                if (row == null) {
                    row = findRowByKey(personsByType, key);
                }
                if (row == null) {
                    continue;
                }
                vo = createEmptyVo(row);
                statsMap.put(key, vo);
            }

            Map<String, Integer> timesMap = typeTimesMap.getOrDefault(key, Collections.emptyMap());
            Map<String, Integer> personsMap = typePersonsMap.getOrDefault(key, Collections.emptyMap());

            Set<String> allItemIds = new HashSet<>();
            allItemIds.addAll(timesMap.keySet());
            allItemIds.addAll(personsMap.keySet());

            List<EbikeStatsPageVo.ViolationTypeStat> typeStats = new ArrayList<>();
            // An item present only in the times rows, or only in the persons rows, gets 0 for the
            // other figure.
            for (String itemId : allItemIds) {
                EbikeStatsPageVo.ViolationTypeStat stat = new EbikeStatsPageVo.ViolationTypeStat();
                stat.setItemId(itemId);
                // Ids absent from itemNameMap get an empty name.
                stat.setItemName(itemNameMap.getOrDefault(itemId, ""));
                stat.setTimes(timesMap.getOrDefault(itemId, 0));
                stat.setPersons(personsMap.getOrDefault(itemId, 0));
                typeStats.add(stat);
            }
            vo.setTypeStats(typeStats);
        }
    }

    /**
     * Reads the config entry through getTextOrCreate with an empty default, splits it on commas,
     * trims each part and drops blanks: " s1, ,s2 " gives [s1, s2]. A blank value yields an empty
     * list, which turns the speed merge off when no filter is given.
     */
    private List<String> getSpeedMergeItemIds() {
        CoreConfigSystem config = coreConfigService.getTextOrCreate(SPEED_MERGE_CONFIG_KEY, "");
        String configVal = config.getConfigVal();
        if (StrUtil.isBlank(configVal)) {
            return Collections.emptyList();
        }
        return Arrays.stream(configVal.split(","))
                .map(String::trim)
                .filter(CharSequenceUtil::isNotBlank)
                .collect(Collectors.toList());
    }

    /**
     * Each key holds one speed figure, and a duplicate keeps the last row. Only keys already in
     * statsMap are updated, so speed rows for org combinations not seen before are dropped.
     */
    private void mergeSpeedMergeStats(Map<String, EbikeStatsPageVo> statsMap,
                                      List<Map<String, Object>> speedTimes,
                                      List<Map<String, Object>> speedPersons) {
        Map<String, Integer> speedTimesMap = new HashMap<>();
        if (CollUtil.isNotEmpty(speedTimes)) {
            for (Map<String, Object> row : speedTimes) {
                String key = buildKey(row);
                Number times = (Number) getIgnoreCase(row, "times");
                speedTimesMap.put(key, times != null ? times.intValue() : 0);
            }
        }

        Map<String, Integer> speedPersonsMap = new HashMap<>();
        if (CollUtil.isNotEmpty(speedPersons)) {
            for (Map<String, Object> row : speedPersons) {
                String key = buildKey(row);
                Number persons = (Number) getIgnoreCase(row, "persons");
                speedPersonsMap.put(key, persons != null ? persons.intValue() : 0);
            }
        }

        Set<String> allKeys = new HashSet<>();
        allKeys.addAll(speedTimesMap.keySet());
        allKeys.addAll(speedPersonsMap.keySet());
        // Including the statsMap keys means every existing VO gets its speed fields set, to 0 when
        // no speed row matches.
        allKeys.addAll(statsMap.keySet());

        for (String key : allKeys) {
            EbikeStatsPageVo vo = statsMap.get(key);
            if (vo == null) {
                continue;
            }
            vo.setSpeedMergeTimes(speedTimesMap.getOrDefault(key, 0));
            vo.setSpeedMergePersons(speedPersonsMap.getOrDefault(key, 0));
        }
    }

    /**
     * Linear scan that compares composite keys; returns the first matching row, or null for an
     * empty list or when nothing matches.
     */
    private Map<String, Object> findRowByKey(List<Map<String, Object>> list, String key) {
        if (CollUtil.isEmpty(list)) {
            return null;
        }
        for (Map<String, Object> row : list) {
            if (buildKey(row).equals(key)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Inverse of convertOrgTypeName for the six known names, returning codes "1" to "6"; a blank
     * or unknown name gives null, and the drill-down mapper receives that as its click filter. A
     * row shown as 其他 because its stored code was blank or unknown maps back to "6" here.
     */
    private String convertOrgTypeCode(String orgTypeName) {
        if (StrUtil.isBlank(orgTypeName)) {
            return null;
        }
        switch (orgTypeName.trim()) {
            case "党政管理机构":
                return "1";
            case "教学机构":
                return "2";
            case "科研机构":
                return "3";
            case "教辅机构":
                return "4";
            case "附属单位":
                return "5";
            case "其他":
                return "6";
            default:
                return null;
        }
    }

    /**
     * Blank, "6" and any unrecognised code all display as 其他, so distinct codes can share one
     * display name.
     */
    private String convertOrgTypeName(String orgType) {
        if (StrUtil.isBlank(orgType)) {
            return "其他";
        }
        switch (orgType.trim()) {
            case "1":
                return "党政管理机构";
            case "2":
                return "教学机构";
            case "3":
                return "科研机构";
            case "4":
                return "教辅机构";
            case "5":
                return "附属单位";
            case "6":
                return "其他";
            default:
                return "其他";
        }
    }

    /**
     * Same zeroed shape as the VO built in mergeIntoMap; the org fields come from the row through
     * the case-tolerant lookup.
     */
    private EbikeStatsPageVo createEmptyVo(Map<String, Object> row) {
        EbikeStatsPageVo vo = new EbikeStatsPageVo();
        vo.setOrgType(convertOrgTypeName(StrUtil.toString(getIgnoreCase(row, "org_type"))));
        vo.setOrgName(StrUtil.toString(getIgnoreCase(row, "org_name")));
        vo.setPersonType(StrUtil.toString(getIgnoreCase(row, "person_type")));
        vo.setPersonCount(0);
        vo.setVehicleCount(0);
        vo.setBlacklistPersons(0);
        vo.setTotalViolationTimes(0);
        vo.setTotalViolationPersons(0);
        vo.setSpeedMergeTimes(0);
        vo.setSpeedMergePersons(0);
        vo.setTypeStats(new ArrayList<>());
        return vo;
    }

    /**
     * Groups rows by displayed org type and org name in first-seen order, and emits each group's
     * rows followed by one summary row with person type 所有人 and column sums as its figures. For
     * example, personCount 3 and 4 under one org give a summary of 7. Because grouping uses
     * display names, raw codes that all show as 其他 under the same org name fall into one group.
     */
    private List<EbikeStatsPageVo> addSummaryRows(List<EbikeStatsPageVo> list) {
        if (CollUtil.isEmpty(list)) {
            return list;
        }

        Map<String, List<EbikeStatsPageVo>> groupByOrg = list.stream()
                .collect(Collectors.groupingBy(
                        s -> s.getOrgType() + "#" + s.getOrgName(),
                        LinkedHashMap::new,
                        Collectors.toList()
                ));

        List<EbikeStatsPageVo> result = new ArrayList<>();
        groupByOrg.forEach((key, items) -> {
            result.addAll(items);

            EbikeStatsPageVo summary = new EbikeStatsPageVo();
            summary.setOrgType(items.get(0).getOrgType());
            summary.setOrgName(items.get(0).getOrgName());
            summary.setPersonType("所有人");
            summary.setPersonCount(sum(items, EbikeStatsPageVo::getPersonCount));
            summary.setVehicleCount(sum(items, EbikeStatsPageVo::getVehicleCount));
            summary.setBlacklistPersons(sum(items, EbikeStatsPageVo::getBlacklistPersons));
            summary.setTotalViolationTimes(sum(items, EbikeStatsPageVo::getTotalViolationTimes));
            summary.setTotalViolationPersons(sum(items, EbikeStatsPageVo::getTotalViolationPersons));
            summary.setSpeedMergeTimes(sum(items, EbikeStatsPageVo::getSpeedMergeTimes));
            summary.setSpeedMergePersons(sum(items, EbikeStatsPageVo::getSpeedMergePersons));
            summary.setTypeStats(mergeTypeStats(items));

            result.add(summary);
        });

        return result;
    }

    /**
     * Null values count as 0; the getter is called twice per element, once for the null check and
     * once for the value.
     */
    private Integer sum(List<EbikeStatsPageVo> items, java.util.function.Function<EbikeStatsPageVo, Integer> getter) {
        return items.stream().mapToInt(v -> getter.apply(v) != null ? getter.apply(v) : 0).sum();
    }

    /**
     * Sums times and persons per item id across the group, and the first stat seen supplies the
     * item name. The order of the result follows the HashMap and is not defined.
     */
    private List<EbikeStatsPageVo.ViolationTypeStat> mergeTypeStats(List<EbikeStatsPageVo> items) {
        Map<String, EbikeStatsPageVo.ViolationTypeStat> merged = new HashMap<>();
        for (EbikeStatsPageVo item : items) {
            if (CollUtil.isEmpty(item.getTypeStats())) {
                continue;
            }
            for (EbikeStatsPageVo.ViolationTypeStat stat : item.getTypeStats()) {
                merged.compute(stat.getItemId(), (k, v) -> {
                    if (v == null) {
                        EbikeStatsPageVo.ViolationTypeStat s = new EbikeStatsPageVo.ViolationTypeStat();
                        s.setItemId(stat.getItemId());
                        s.setItemName(stat.getItemName());
                        s.setTimes(stat.getTimes() != null ? stat.getTimes() : 0);
                        s.setPersons(stat.getPersons() != null ? stat.getPersons() : 0);
                        return s;
                    }
                    v.setTimes(v.getTimes() + (stat.getTimes() != null ? stat.getTimes() : 0));
                    v.setPersons(v.getPersons() + (stat.getPersons() != null ? stat.getPersons() : 0));
                    return v;
                });
            }
        }
        return new ArrayList<>(merged.values());
    }

    /**
     * Joins the three parts with '#', so ("1", "A", "B") gives "1#A#B". Both overloads must stay
     * in step so that mapper rows and VOs produce the same key.
     */
    private String buildKey(String orgType, String orgName, String personType) {
        return StrUtil.join("#", orgType, orgName, personType);
    }

    /**
     * Reads the three org fields from a raw mapper row through getIgnoreCase.
     */
    private String buildKey(Map<String, Object> row) {
        return buildKey(
                StrUtil.toString(getIgnoreCase(row, "org_type")),
                StrUtil.toString(getIgnoreCase(row, "org_name")),
                StrUtil.toString(getIgnoreCase(row, "person_type"))
        );
    }

    /**
     * Mapper maps may use upper-case, snake-case or camel-case column names. The first pass
     * matches the key ignoring case, and the second retries with its camel and snake forms. For
     * example, key org_type finds ORG_TYPE in the first pass and orgType in the second. The first
     * match in the map's iteration order is returned, or null if none matches.
     */
    private Object getIgnoreCase(Map<String, Object> map, String key) {
        if (map == null) {
            return null;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        String camelKey = underscoreToCamelCase(key);
        String underscoreKey = camelCaseToUnderscore(key);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String k = entry.getKey();
            if (k != null && (k.equalsIgnoreCase(camelKey) || k.equalsIgnoreCase(underscoreKey))) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * For example, total_times gives totalTimes; a trailing underscore is dropped, and a leading
     * one upper-cases the character after it.
     */
    private String underscoreToCamelCase(String str) {
        if (str == null || !str.contains("_")) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        boolean nextUpper = false;
        for (char c : str.toCharArray()) {
            if (c == '_') {
                nextUpper = true;
            } else if (nextUpper) {
                sb.append(Character.toUpperCase(c));
                nextUpper = false;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * For example, orgType gives org_type, and a leading capital gives a leading underscore, so
     * OrgType gives _org_type. Input already in snake case comes back unchanged.
     */
    private String camelCaseToUnderscore(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (Character.isUpperCase(c)) {
                sb.append('_').append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
