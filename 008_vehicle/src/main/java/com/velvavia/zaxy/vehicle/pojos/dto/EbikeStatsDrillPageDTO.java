/*
 * Holds paged filter criteria for drilling into electric-bike statistics: a time range, lists of
 * items, org types, org names and person types, plus the single clicked org, person type or item.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 电瓶车统计下钻分页DTO
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EbikeStatsDrillPageDTO extends PageDTO {
    /**
     * The time bounds stay raw strings here; unlike the stats query DTO, no parse helpers exist.
     */
    private String startTime;
    private String endTime;
    private List<String> itemIds;
    private List<String> orgTypes;
    private List<String> orgNames;
    private List<String> personTypes;
    /**
     * 点击的机构类型
     */
    private String clickOrgType;
    /**
     * 点击的机构名称
     */
    private String clickOrgName;
    /**
     * 点击的人员类型
     */
    private String clickPersonType;
    /**
     * 点击ITEM的ID
     */
    private String clickItemId;
}
