/*
 * Paging filters over billing records; status here is a String while VfBilling stores an Integer
 * state, and startTime and endTime bound the range as text.
 */
package com.velvavia.zaxy.pojos.dto.billing;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 开票记录-分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BillingPageDTO extends PageDTO {
    private String status;
    private String content;
    private String riseType;
    private String name;
    private String taxNumber;
    private String amount;
    private String startTime;
    private String endTime;
}
