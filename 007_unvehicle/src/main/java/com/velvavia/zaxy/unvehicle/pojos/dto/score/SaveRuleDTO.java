/*
 * Carries the VmScoreRule fields, with an id for the rule to save.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.score;

import lombok.Data;

@Data
public class SaveRuleDTO {
    private String id;
    private String name;
    private Integer score;
    private Integer isTraffic;
    private Integer auditRequired;
    private String remind;
}
