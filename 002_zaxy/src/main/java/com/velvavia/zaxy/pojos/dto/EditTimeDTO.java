/*
 * All three times arrive as Strings, though VpMonthlyRecord stores Dates.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 包月记录-修改有效期
 */
@Data
public class EditTimeDTO {
    private String id;
    private String startTime;
    private String endTime;
    private String carExpiredTime;
}
