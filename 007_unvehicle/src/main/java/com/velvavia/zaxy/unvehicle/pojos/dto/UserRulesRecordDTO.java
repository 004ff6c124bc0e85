/*
 * Carries a userId and a ruleIds string in one request body.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class UserRulesRecordDTO {
    private String userId;
    private String ruleIds;
}
