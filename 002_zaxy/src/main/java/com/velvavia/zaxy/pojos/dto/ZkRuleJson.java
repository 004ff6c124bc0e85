/*
 * A periodTime String paired with a BigDecimal price.
 */
package com.velvavia.zaxy.pojos.dto;

import java.math.BigDecimal;
import lombok.Data;

/**
 * 包月折扣：月数区间与折扣
 */
@Data
public class ZkRuleJson {
    private String periodTime;
    private BigDecimal price;
}
