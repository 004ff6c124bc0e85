/*
 * Builds the violation statistics report and its detail pages. query merges three mapper result
 * sets (base counts, violation totals and per-rule counts) into one row per organ type, organ
 * number and role, with a zero count for every selected scoring rule. It then adds an "all"
 * summary row per organization, filters rows by the requested roles and sorts them. export runs
 * query, then writes the rows to an xlsx file with one column per rule and returns a path built
 * from the service name and the file's HTTP path. The paging methods hand the DTO's page object
 * straight to the mapper, and every mapper call passes the database name from
 * unVehicleDataBaseBean.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zaxy.unvehicle.config.base.bean.UnVehicleDataBaseBean;
import com.velvavia.zaxy.unvehicle.mapper.ViolationStatsMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRule;
import com.velvavia.zaxy.unvehicle.pojos.dto.stats.ViolationStatsDetailDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.stats.ViolationStatsDrillDownDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.stats.ViolationStatsQueryDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.PersonDrillDownVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ScoreRecordVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleDrillDownVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ViolationStatsRawVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ViolationStatsRowVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ViolationTypeCountRawVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.ViolationTypeCountVo;
import com.velvavia.zaxy.unvehicle.utils.excel.ExcelColumnWidthStyleStrategy;
import com.velvavia.zaxy.unvehicle.utils.excel.ExcelRowHeightStyleStrategy;
import com.velvavia.zaxy.unvehicle.utils.excel.ExcelStyleUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ViolationStatsService {

    /**
     * Role id of the summary row. It is compared case-insensitively, so any existing row whose
     * role id equals "all" in any case is skipped when summing, kept by the "all" filter and
     * sorted first.
     */
    private static final String ALL_ROLE_ID = "all";

    @Resource
    private ViolationStatsMapper violationStatsMapper;
    @Resource
    private UnVehicleDataBaseBean unVehicleDataBaseBean;
    @Resource
    private VmScoreRuleService vmScoreRuleService;
    @Resource
    private GlobalConfig globalConfig;

    public List<ViolationStatsRowVo> query(ViolationStatsQueryDTO dto) {
        // 先查询违章规则，后续个人和合计都需要补零到对应规则
        List<VmScoreRule> ruleList = listRules(dto);

        // 基础维度数据：人员数、车辆数、黑名单人数、无通行证在黑名单人数
        List<ViolationStatsRawVo> baseList = violationStatsMapper.listBaseStats(dto, unVehicleDataBaseBean.getName());

        // 合计维度数据：电动自行车总违章量、未通行违章量
        List<ViolationStatsRawVo> totalList = violationStatsMapper.listViolationTotals(dto, unVehicleDataBaseBean.getName());

        // 各类型违章量数据，按类型分别统计
        List<ViolationTypeCountRawVo> typeCountList = violationStatsMapper.listViolationTypeCounts(dto, unVehicleDataBaseBean.getName());

        // rowMap 最终聚合结果；rowTypeCountMap 单独保存每行的违章分布，最后再转成列表
        Map<String, ViolationStatsRowVo> rowMap = new LinkedHashMap<>();
        // Per-rule counts are kept in a separate map under the same key as rowMap. This lets them
        // be updated by rule id in place before each row's list is built at the end.
        Map<String, LinkedHashMap<String, ViolationTypeCountVo>> rowTypeCountMap = new LinkedHashMap<>();

        // 第一步：基础数据作为主结果集，先落表结构
        for (ViolationStatsRawVo raw : baseList) {
            String key = buildKey(raw.getOrganType(), raw.getOrganNo(), raw.getRoleId());
            ViolationStatsRowVo row = buildBaseRow(raw);
            rowMap.put(key, row);
            // Every base row starts with each selected rule at zero. A role with no violations of
            // a rule still shows 0, and its list lines up with the export's rule columns.
            rowTypeCountMap.put(key, initTypeCountMap(ruleList));
        }

        // 第二步：把总违章量和未通行违章量回填到已有行
        for (ViolationStatsRawVo raw : totalList) {
            String key = buildKey(raw.getOrganType(), raw.getOrganNo(), raw.getRoleId());
            // A totals row with no matching base row gets a new row built from the totals record.
            // Its person, vehicle and blacklist counts are then forced to zero, since only the
            // base query supplies them.
            ViolationStatsRowVo row = rowMap.computeIfAbsent(key, k -> {
                // 基础数据中没有该行时补建一行，基础计数置零
                ViolationStatsRowVo vo = buildBaseRow(raw);
                vo.setPersonCount(0);
                vo.setVehicleCount(0);
                vo.setBlacklistPersonCount(0);
                vo.setNoPassInBlacklistCount(0);
                return vo;
            });
            rowTypeCountMap.computeIfAbsent(key, k -> initTypeCountMap(ruleList));
            // These setters overwrite the totals that buildBaseRow copied from the base query, and
            // null becomes 0.
            row.setEBikeViolationTotal(toInt(raw.getEBikeViolationTotal()));
            row.setNoPassViolationCount(toInt(raw.getNoPassViolationCount()));
        }

        // 第三步：补充违章类型统计量
        for (ViolationTypeCountRawVo raw : typeCountList) {
            String key = buildKey(raw.getOrganType(), raw.getOrganNo(), raw.getRoleId());
            // A row first seen here has no organ name or role name, so those show blank in the
            // export. Its total is left null so the fallback below fills it in.
            rowMap.computeIfAbsent(key, k -> {
                // 前面没有该行时补建一行，各计数置零，总违章量留空由后续按类型累计补齐
                ViolationStatsRowVo vo = new ViolationStatsRowVo();
                vo.setOrganType(raw.getOrganType());
                vo.setOrganNo(raw.getOrganNo());
                vo.setRoleId(raw.getRoleId());
                vo.setOrganTypeName(getOrganTypeName(raw.getOrganType() + ""));
                vo.setPersonCount(0);
                vo.setVehicleCount(0);
                vo.setEBikeViolationTotal(null);
                vo.setBlacklistPersonCount(0);
                vo.setNoPassViolationCount(0);
                vo.setNoPassInBlacklistCount(0);
                return vo;
            });
            LinkedHashMap<String, ViolationTypeCountVo> typeCountMap = rowTypeCountMap.computeIfAbsent(key, k -> initTypeCountMap(ruleList));
            // A rule id that is not in ruleList is appended after the preset rules. It counts
            // toward the fallback total but gets no export column.
            ViolationTypeCountVo countVo = typeCountMap.computeIfAbsent(raw.getRuleId(), k -> {
                ViolationTypeCountVo vo = new ViolationTypeCountVo();
                vo.setRuleId(raw.getRuleId());
                vo.setRuleName(raw.getRuleName());
                vo.setCount(0);
                return vo;
            });
            // The count is replaced, not added, so if the same key and rule arrive twice the last
            // value wins.
            countVo.setCount(toInt(raw.getCount()));
        }

        List<ViolationStatsRowVo> rows = new ArrayList<>();
        for (Map.Entry<String, ViolationStatsRowVo> entry : rowMap.entrySet()) {
            ViolationStatsRowVo row = entry.getValue();
            LinkedHashMap<String, ViolationTypeCountVo> typeMap = rowTypeCountMap.get(entry.getKey());
            // The list follows map order: listRules order (create time, then name), followed by
            // any extra rule ids.
            row.setViolationTypeCounts(typeMap == null ? new ArrayList<>() : new ArrayList<>(typeMap.values()));
            // 兜底：总违章量为空时，用规则分类累计结果补齐
            if (row.getEBikeViolationTotal() == null) {
                // Only rows created in step three reach this line, because the other paths set the
                // total through toInt. For example, rule counts of 2 and 3 give a total of 5.
                int sum = row.getViolationTypeCounts().stream().mapToInt(type -> toInt(type.getCount())).sum();
                row.setEBikeViolationTotal(sum);
            }
            rows.add(row);
        }
        // 补"所有人"角色行：同机构类型+机构编号下，所有角色数据汇总
        appendAllRoleRows(rows, ruleList);
        rows = filterRowsByRoleIds(rows, dto);
        // 按机构类型、机构编号排序，同机构下"所有人"行在前，其余按角色名称
        rows.sort(Comparator
                .comparing(ViolationStatsRowVo::getOrganType, Comparator.nullsLast(Integer::compareTo))
                .thenComparing(ViolationStatsRowVo::getOrganNo, Comparator.nullsLast(String::compareTo))
                .thenComparing(this::roleSortWeight)
                .thenComparing(ViolationStatsRowVo::getRoleName, Comparator.nullsLast(String::compareTo)));
        // The rows are sorted, and rows with a null organ type or organ number end up last.
        return rows;
    }

    public String export(ViolationStatsQueryDTO dto) {
        // 1. 查询统计数据（复用查询逻辑）
        List<ViolationStatsRowVo> rows = query(dto);
        // Rules are read again here because query does not return them. The same ordering keeps
        // the header columns matched to the rule order used in query.
        List<VmScoreRule> ruleList = listRules(dto);

        // 2. 构造表头
        List<List<String>> head = new ArrayList<>();
        head.add(CollUtil.newArrayList("序号"));
        head.add(CollUtil.newArrayList("机构类型"));
        head.add(CollUtil.newArrayList("机构名称"));
        head.add(CollUtil.newArrayList("人员类型"));
        head.add(CollUtil.newArrayList("人员总数量"));
        head.add(CollUtil.newArrayList("电动自行车数量"));
        head.add(CollUtil.newArrayList("电动自行车违章总量"));
        // One header column per rule, placed between the violation total and the blacklist count.
        // The data loop below emits rule values in this same order.
        for (VmScoreRule rule : ruleList) {
            head.add(CollUtil.newArrayList(rule.getName()));
        }
        head.add(CollUtil.newArrayList("黑名单人数"));
        head.add(CollUtil.newArrayList("无通行证人员交通违规次数"));
        head.add(CollUtil.newArrayList("无通行证人员在黑名单人数"));

        // 3. 构造数据行
        List<List<Object>> data = new ArrayList<>();
        int index = 1;
        for (ViolationStatsRowVo row : rows) {
            List<Object> line = new ArrayList<>();
            // The sequence number starts at 1 and follows the sorted order of query.
            line.add(index++);
            line.add(row.getOrganTypeName());
            line.add(row.getOrganName());
            line.add(row.getRoleName());
            line.add(toInt(row.getPersonCount()));
            line.add(toInt(row.getVehicleCount()));
            line.add(toInt(row.getEBikeViolationTotal()));

            // 违章类型
            Map<String, Integer> countMap = row.getViolationTypeCounts() == null
                    ? new LinkedHashMap<>()
                    : row.getViolationTypeCounts().stream().collect(Collectors.toMap(
                    ViolationTypeCountVo::getRuleId,
                    item -> toInt(item.getCount()),
                    (o, n) -> n,
                    LinkedHashMap::new
            ));
            // Values are looked up by rule id, so the columns never depend on the order of the
            // row's list. A rule missing from the row writes 0, and if a rule id appears twice the
            // last count is kept.
            for (VmScoreRule rule : ruleList) {
                line.add(countMap.getOrDefault(rule.getId(), 0));
            }

            // 尾部数据
            line.add(toInt(row.getBlacklistPersonCount()));
            line.add(toInt(row.getNoPassViolationCount()));
            line.add(toInt(row.getNoPassInBlacklistCount()));
            data.add(line);
        }

        // 4. 执行导出并返回文件地址
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        // A single sheet is written with the dynamic head. The three handlers set cell style,
        // column width and row height.
        EasyExcel.write(uploadPath.getAbsolutePath())
            .registerWriteHandler(ExcelStyleUtils.createCellStyleStrategy())
            .registerWriteHandler(new ExcelColumnWidthStyleStrategy())
            .registerWriteHandler(new ExcelRowHeightStyleStrategy())
            .head(head)
            .sheet("违规统计报表")
            .doWrite(data);
        // The returned link is "/" followed by the configured service name and the file's HTTP
        // path, not the file system path.
        return "/" + globalConfig.getService() + uploadPath.getHttpPath();
    }

    /**
     * 明细查询：按条件分页查询违章明细。
     */
    public Page<ScoreRecordVo> detail(ViolationStatsDetailDTO dto) {
        // The Page object from dto.pageObj() carries the paging parameters, and the mapper returns
        // it filled with violation detail records.
        return violationStatsMapper.pageViolationDetail(dto.pageObj(), dto, unVehicleDataBaseBean.getName());
    }

    /**
     * The three drill-down methods share one DTO type and differ only in the mapper query:
     * persons, vehicles or violation records.
     */
    public Page<PersonDrillDownVo> detailPersons(ViolationStatsDrillDownDTO dto) {
        return violationStatsMapper.pagePersonDetail(dto.pageObj(), dto, unVehicleDataBaseBean.getName());
    }

    public Page<VehicleDrillDownVo> detailVehicles(ViolationStatsDrillDownDTO dto) {
        return violationStatsMapper.pageVehicleDetail(dto.pageObj(), dto, unVehicleDataBaseBean.getName());
    }

    public Page<ScoreRecordVo> detailViolationRecords(ViolationStatsDrillDownDTO dto) {
        return violationStatsMapper.pageViolationRecordDetail(dto.pageObj(), dto, unVehicleDataBaseBean.getName());
    }

    /**
     * Rules are limited to rows where is_deleted is 0. When violationRuleIds is null or empty, no
     * id filter is added and all such rules are returned. The create_time-then-name order fixes
     * the rule order in both the rows and the export columns.
     */
    private List<VmScoreRule> listRules(ViolationStatsQueryDTO dto) {
        QueryWrapper<VmScoreRule> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        if (CollUtil.isNotEmpty(dto.getViolationRuleIds())) {
            wrapper.in("id", dto.getViolationRuleIds());
        }
        wrapper.orderByAsc("create_time");
        wrapper.orderByAsc("name");
        return vmScoreRuleService.list(wrapper);
    }

    /**
     * Identity fields are copied and every count is null-safe through toInt. The organ type code
     * is mapped to its display name.
     */
    private ViolationStatsRowVo buildBaseRow(ViolationStatsRawVo raw) {
        ViolationStatsRowVo row = new ViolationStatsRowVo();
        row.setOrganType(raw.getOrganType());
        row.setOrganNo(raw.getOrganNo());
        row.setOrganName(raw.getOrganName());
        row.setRoleId(raw.getRoleId());
        row.setRoleName(raw.getRoleName());
        // An Integer code such as 2 becomes "2". A null code becomes "null", which is not blank,
        // so it falls through to the default "其他".
        row.setOrganTypeName(getOrganTypeName(raw.getOrganType() + ""));
        row.setPersonCount(toInt(raw.getPersonCount()));
        row.setVehicleCount(toInt(raw.getVehicleCount()));
        row.setEBikeViolationTotal(toInt(raw.getEBikeViolationTotal()));
        row.setBlacklistPersonCount(toInt(raw.getBlacklistPersonCount()));
        row.setNoPassViolationCount(toInt(raw.getNoPassViolationCount()));
        row.setNoPassInBlacklistCount(toInt(raw.getNoPassInBlacklistCount()));
        return row;
    }

    /**
     * 将同机构下各角色数据汇总，添加"所有人"角色行。
     * 按 organType + organNo 分组，所有人的各计数字段 = 该机构下所有角色汇总，
     * 违章类型记录 = 该机构下各规则相加汇总。
     */
    private void appendAllRoleRows(List<ViolationStatsRowVo> rows, List<VmScoreRule> ruleList) {
        // With no rows there is nothing to sum, and no summary row is created.
        if (CollUtil.isEmpty(rows)) {
            return;
        }

        Map<String, ViolationStatsRowVo> allRoleMap = new LinkedHashMap<>();
        Map<String, LinkedHashMap<String, ViolationTypeCountVo>> allRoleTypeCountMap = new LinkedHashMap<>();

        for (ViolationStatsRowVo row : rows) {
            // Existing "all" rows are skipped so a summary is never counted into itself.
            if (StrUtil.equalsIgnoreCase(ALL_ROLE_ID, row.getRoleId())) {
                continue;
            }

            // The role is left out of this key, so all roles of the same organ type and number add
            // into one summary row.
            String key = buildOrganKey(row.getOrganType(), row.getOrganNo());
            // The organ names of the summary row come from the first row seen for that
            // organization. If that row was built from type counts alone, the organ name stays
            // null.
            ViolationStatsRowVo allRoleRow = allRoleMap.computeIfAbsent(key, k -> {
                ViolationStatsRowVo vo = new ViolationStatsRowVo();
                vo.setOrganType(row.getOrganType());
                vo.setOrganTypeName(row.getOrganTypeName());
                vo.setOrganNo(row.getOrganNo());
                vo.setOrganName(row.getOrganName());
                vo.setRoleId(ALL_ROLE_ID);
                vo.setRoleName("所有人");
                vo.setPersonCount(0);
                vo.setVehicleCount(0);
                vo.setEBikeViolationTotal(0);
                vo.setBlacklistPersonCount(0);
                vo.setNoPassViolationCount(0);
                vo.setNoPassInBlacklistCount(0);
                return vo;
            });

            LinkedHashMap<String, ViolationTypeCountVo> typeCountMap = allRoleTypeCountMap.computeIfAbsent(
                    key, k -> initTypeCountMap(ruleList));

            /* 汇总各角色通过 SQL 已统计好的计数字段 */
            allRoleRow.setPersonCount(toInt(allRoleRow.getPersonCount()) + toInt(row.getPersonCount()));
            allRoleRow.setVehicleCount(toInt(allRoleRow.getVehicleCount()) + toInt(row.getVehicleCount()));
            allRoleRow.setEBikeViolationTotal(toInt(allRoleRow.getEBikeViolationTotal()) + toInt(row.getEBikeViolationTotal()));
            allRoleRow.setBlacklistPersonCount(toInt(allRoleRow.getBlacklistPersonCount()) + toInt(row.getBlacklistPersonCount()));
            allRoleRow.setNoPassViolationCount(toInt(allRoleRow.getNoPassViolationCount()) + toInt(row.getNoPassViolationCount()));
            allRoleRow.setNoPassInBlacklistCount(toInt(allRoleRow.getNoPassInBlacklistCount()) + toInt(row.getNoPassInBlacklistCount()));

            /* 汇总各角色的违章类型计数 */
            if (CollUtil.isEmpty(row.getViolationTypeCounts())) {
                continue;
            }
            for (ViolationTypeCountVo countVo : row.getViolationTypeCounts()) {
                // Counts are summed by rule id across roles. A rule id missing from ruleList is
                // appended with its name taken from the first role that has it.
                ViolationTypeCountVo allTypeVo = typeCountMap.computeIfAbsent(countVo.getRuleId(), k -> {
                    ViolationTypeCountVo vo = new ViolationTypeCountVo();
                    vo.setRuleId(countVo.getRuleId());
                    vo.setRuleName(countVo.getRuleName());
                    vo.setCount(0);
                    return vo;
                });
                allTypeVo.setCount(toInt(allTypeVo.getCount()) + toInt(countVo.getCount()));
            }
        }

        // The per-rule maps are turned into lists only after all roles are summed, so each list
        // holds the final totals.
        for (Map.Entry<String, ViolationStatsRowVo> entry : allRoleMap.entrySet()) {
            LinkedHashMap<String, ViolationTypeCountVo> typeCountMap = allRoleTypeCountMap.get(entry.getKey());
            entry.getValue().setViolationTypeCounts(typeCountMap == null ? new ArrayList<>() : new ArrayList<>(typeCountMap.values()));
        }

        // Summary rows are appended at the end. The sort in query later moves each one before the
        // other roles of its organization.
        rows.addAll(allRoleMap.values());
    }

    /**
     * When no role ids are given, all rows pass, including the summary rows.
     */
    private List<ViolationStatsRowVo> filterRowsByRoleIds(List<ViolationStatsRowVo> rows, ViolationStatsQueryDTO dto) {
        if (CollUtil.isEmpty(dto.getRoleIds())) {
            return rows;
        }
        Set<String> roleIdSet = dto.getNormalRoleIds().stream().collect(Collectors.toSet());
        boolean includeAllRole = dto.hasAllRoleId();
        // If the request has neither the "all" flag nor any other role id, the rows are returned
        // unfiltered instead of emptied.
        if (!includeAllRole && CollUtil.isEmpty(roleIdSet)) {
            return rows;
        }
        List<ViolationStatsRowVo> filteredRows = new ArrayList<>();
        for (ViolationStatsRowVo row : rows) {
            // Summary rows are kept only when the "all" flag is set. Every other row is kept only
            // if its role id is in the set.
            if (includeAllRole && StrUtil.equalsIgnoreCase(ALL_ROLE_ID, row.getRoleId())) {
                filteredRows.add(row);
                continue;
            }
            if (roleIdSet.contains(row.getRoleId())) {
                filteredRows.add(row);
            }
        }
        return filteredRows;
    }

    /**
     * A fresh map of zero counts is created on each call, keyed by rule id in rule order. This
     * prevents rows from sharing count objects, so adding to one row never changes another.
     */
    private LinkedHashMap<String, ViolationTypeCountVo> initTypeCountMap(List<VmScoreRule> ruleList) {
        LinkedHashMap<String, ViolationTypeCountVo> map = new LinkedHashMap<>();
        for (VmScoreRule rule : ruleList) {
            ViolationTypeCountVo vo = new ViolationTypeCountVo();
            vo.setRuleId(rule.getId());
            vo.setRuleName(rule.getName());
            vo.setCount(0);
            map.put(rule.getId(), vo);
        }
        return map;
    }

    /**
     * Parts are joined with "|", and a null or blank part becomes empty. For example, type 2,
     * organ "A01" and role "r1" give "2|A01|r1", while a blank role and a null role produce the
     * same key and merge into one row.
     */
    private String buildKey(Integer organType, String organNo, String roleId) {
        return StrUtil.join("|", organType == null ? "" : organType,
                StrUtil.blankToDefault(organNo, ""),
                StrUtil.blankToDefault(roleId, ""));
    }

    /**
     * This is the same key format without the role, used to group roles into one summary row per
     * organization.
     */
    private String buildOrganKey(Integer organType, String organNo) {
        return StrUtil.join("|", organType == null ? "" : organType, StrUtil.blankToDefault(organNo, ""));
    }

    /**
     * Weight 0 puts the summary row before the other roles of the same organization, which all get
     * weight 1.
     */
    private Integer roleSortWeight(ViolationStatsRowVo row) {
        if (StrUtil.equalsIgnoreCase(ALL_ROLE_ID, row.getRoleId())) {
            return 0;
        }
        return 1;
    }

    /**
     * Null is treated as 0 on every count read, so sums and export cells never hold null.
     */
    private Integer toInt(Integer val) {
        return val == null ? 0 : val;
    }

    /**
     * Codes "1" to "5" map to fixed names, and surrounding spaces are trimmed first. A blank value
     * or any other code gives "其他".
     */
    private String getOrganTypeName(String organType) {
        if (StrUtil.isBlank(organType)) {
            return "其他";
        }
        switch (organType.trim()) {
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
            default:
                return "其他";
        }
    }
}
