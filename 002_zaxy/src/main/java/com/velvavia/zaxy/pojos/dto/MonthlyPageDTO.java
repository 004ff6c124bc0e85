/*
 * Paging filters over monthly records; every filter, price and the time bounds included, is a
 * String rather than the entity's BigDecimal or Date.
 */
package com.velvavia.zaxy.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 包月记录-分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MonthlyPageDTO extends PageDTO {
    private String startTime;
    private String endTime;
    private String status;
    private String monthlyMenuId;
    private String price;
    private String plateNo;
    private String userName;
    private String operateName;
}
