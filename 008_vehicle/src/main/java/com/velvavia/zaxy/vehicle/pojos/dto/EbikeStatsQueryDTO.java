/*
 * Holds filter criteria for electric-bike statistics: a text time range plus item, org-type,
 * org-name and person-type lists.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import cn.hutool.core.date.DateUtil;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 电瓶车统计DTO
 */
@Data
public class EbikeStatsQueryDTO {
    private String startTime;
    private String endTime;
    private List<String> itemIds;
    private List<String> orgTypes;
    private List<String> orgNames;
    private List<String> personTypes;

    /**
     * Null stays null; other text goes to Hutool's format-detecting DateUtil.parse.
     */
    public Date parseStartTime() {
        return startTime == null ? null : DateUtil.parse(startTime);
    }

    public Date parseEndTime() {
        return endTime == null ? null : DateUtil.parse(endTime);
    }
}
