/*
 * Holds drill-down query parameters for the violation statistics summary, paged through PageDTO,
 * with a type selector and a ruleId that, unlike the detail request, carries no validation. The
 * derived getters turn the date strings into inclusive datetime bounds. They also split roleIds
 * into concrete role IDs and an all-roles flag.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.stats;

import cn.hutool.core.util.StrUtil;

import com.velvavia.util.pojos.PageDTO;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 问题统计汇总钻取查询参数
 */
@Data
public class ViolationStatsDrillDownDTO extends PageDTO {

    private static final String ALL_ROLE_ID = "all";

    private String type;

    private String startDate;

    private String endDate;

    private List<Integer> organTypes;

    private List<String> collegeNos;

    private List<String> roleIds;

    private Integer organType;

    private String organNo;

    private String roleId;

    private String ruleId;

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
        // A ten-character date is closed at 23:59:59 so the whole end day is included; strings of
        // any other length are used as given.
        return endDate.length() == 10 ? endDate + " 23:59:59" : endDate;
    }

    public List<String> getNormalRoleIds() {
        if (roleIds == null) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        for (String roleId : roleIds) {
            String trimmed = StrUtil.trim(roleId);
            // Skips null or blank entries and the all marker, so [" 7 ", "All", "", null] yields
            // ["7"].
            if (StrUtil.isBlank(trimmed) || StrUtil.equalsIgnoreCase(trimmed, ALL_ROLE_ID)) {
                continue;
            }
            result.add(trimmed);
        }
        return result;
    }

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

    public List<String> getRoleIdsForQuery() {
        return getNormalRoleIds();
    }

    public Boolean getHasAllRoleIdFlag() {
        return hasAllRoleId();
    }
}
