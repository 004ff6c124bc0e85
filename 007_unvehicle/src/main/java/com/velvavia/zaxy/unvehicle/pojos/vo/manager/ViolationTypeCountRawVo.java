/*
 * Rule count further split by organ type, organ number and role id; ViolationTypeCountVo holds the
 * same rule fields without that split.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import lombok.Data;

@Data
public class ViolationTypeCountRawVo {
    private Integer organType;
    private String organNo;
    private String roleId;
    private String ruleId;
    private String ruleName;
    private Integer count;
}
