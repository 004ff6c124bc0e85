/*
 * One income-statistics row: a BigDecimal money value for a park, payment type and time bucket.
 */
package com.velvavia.zaxy.pojos.vo;

import java.math.BigDecimal;
import lombok.Data;

/**
 * 收入统计：停车场、支付方式、小时
 */
@Data
public class SrPageVo {
    private String parkId;
    private String parkName;
    private String payType;
    private String time;
    private BigDecimal money;
}
