/*
 * Carries paged query parameters for the violation statistics detail, with paging fields inherited
 * from PageDTO, a date range, list filters, single organ and role values, and a required ruleId.
 * The derived getters turn the raw date strings into inclusive datetime bounds. They also split
 * roleIds into concrete IDs and an all-roles marker, so callers can read those instead of the raw
 * fields.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.stats;

import cn.hutool.core.util.StrUtil;

import com.velvavia.util.pojos.PageDTO;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 问题统计详情分页查询参数
 */
@Data
public class ViolationStatsDetailDTO extends PageDTO {

    /**
     * Marker in roleIds for all roles, matched trimmed and case-insensitively, so " ALL " counts
     * too.
     */
    private static final String ALL_ROLE_ID = "all";

    private String startDate;

    private String endDate;

    private List<Integer> organTypes;

    private List<String> collegeNos;

    private List<String> roleIds;

    private Integer organType;

    private String organNo;

    private String roleId;

    @NotBlank(message = "ruleId不能为空")
    private String ruleId;

    public String getStartDateTime() {
        if (StrUtil.isBlank(startDate)) {
            return null;
        }
        // A ten-character yyyy-MM-dd date gets the start of the day appended; any other length,
        // such as a full datetime, passes through unchanged.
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
            String trimmed = StrUtil.trim(roleId);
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
