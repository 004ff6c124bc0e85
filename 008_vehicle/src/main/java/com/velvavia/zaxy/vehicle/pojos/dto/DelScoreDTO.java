/*
 * status is a boxed Integer, so a missing value arrives as null.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 违章类型作废(1)或启用(0)
 */
@Data
public class DelScoreDTO {
    private String id;
    private Integer status;
}
