/*
 * Just a plateNo and a BigDecimal price; the same shape serves both directions.
 */
package com.velvavia.zaxy.pojos.dto.czk;

import java.math.BigDecimal;
import lombok.Data;

/**
 * 储值卡-充值/退款
 */
@Data
public class CzkRechargeDTO {
    private String plateNo;
    private BigDecimal price;
}
