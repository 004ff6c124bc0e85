/*
 * Besides the id, the fields match VehicleRuleItem's name, score, isTraffic and remark.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 违章类型编辑
 */
@Data
public class RuleItemDTO {
    private String id;
    private String name;
    private Integer score;
    private Integer isTraffic;
    private String remark;
}
