/*
 * Rule id and name together with their count.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import lombok.Data;

@Data
public class ViolationTypeCountVo {
    private String ruleId;
    private String ruleName;
    private Integer count;
}
