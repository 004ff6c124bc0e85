/*
 * One period with a type, a BigDecimal price and a BigDecimal maxPrice.
 */
package com.velvavia.zaxy.pojos.dto;

import java.math.BigDecimal;
import lombok.Data;

/**
 * 收费规则的一个时段
 */
@Data
public class ChargeRuleJson {
    private String periodTime;
    private String type;
    private BigDecimal price;
    private BigDecimal maxPrice;
}
