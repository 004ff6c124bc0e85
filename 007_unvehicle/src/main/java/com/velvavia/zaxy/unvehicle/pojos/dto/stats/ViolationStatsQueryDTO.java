/*
 * Holds unpaged query conditions for violation statistics: a date range plus organ type, college,
 * role and violation rule ID lists. It derives datetime bounds from the date strings and splits
 * roleIds into concrete IDs plus a flag for the all-roles marker.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.stats;

import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 问题统计查询条件
 */
@Data
public class ViolationStatsQueryDTO {

    private static final String ALL_ROLE_ID = "all";

    /**
     * 开始日期（yyyy-MM-dd）
     */
    private String startDate;

    /**
     * 截止日期（yyyy-MM-dd）
     */
    private String endDate;

    /**
     * 机构类型集合
     */
    private List<Integer> organTypes;

    /**
     * 学院编号数组
     */
    private List<String> collegeNos;

    /**
     * 人员身份ID集合
     */
    private List<String> roleIds;

    /**
     * 违规条款ID集合
     */
    private List<String> violationRuleIds;

    public String getStartDateTime() {
        if (StrUtil.isBlank(startDate)) {
            return null;
        }
        return startDate.length() == 10 ? startDate + " 00:00:00" : startDate;
    }

    public String getEndDateTime() {
        if (StrUtil.isBlank(endDate)) {
            return null;
        }
        return endDate.length() == 10 ? endDate + " 23:59:59" : endDate;
    }

    public List<String> getNormalRoleIds() {
        if (roleIds == null) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        for (String roleId : roleIds) {
            String trimmedRoleId = StrUtil.trim(roleId);
            if (StrUtil.isBlank(trimmedRoleId) || StrUtil.equalsIgnoreCase(trimmedRoleId, ALL_ROLE_ID)) {
                continue;
            }
            result.add(trimmedRoleId);
        }
        return result;
    }

    /**
     * Returns true as soon as any trimmed entry equals all, ignoring case; a null or empty list,
     * or only null entries, gives false.
     */
    public boolean hasAllRoleId() {
        if (roleIds == null || roleIds.isEmpty()) {
            return false;
        }
        for (String roleId : roleIds) {
            if (StrUtil.equalsIgnoreCase(StrUtil.trim(roleId), ALL_ROLE_ID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * These get-prefixed wrappers let bean-property access read the filtered IDs and the all-roles
     * flag as roleIdsForQuery and hasAllRoleIdFlag. hasAllRoleId has no get or is prefix, so it is
     * not a bean property.
     */
    public List<String> getRoleIdsForQuery() {
        return getNormalRoleIds();
    }

    public Boolean getHasAllRoleIdFlag() {
        return hasAllRoleId();
    }
}
