package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 电瓶车统计记录查询DTO
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EbikeStatsRecordQueryDTO extends EbikeStatsQueryDTO {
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
