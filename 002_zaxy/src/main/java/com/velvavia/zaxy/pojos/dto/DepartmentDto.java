/*
 * A phone plus an SMS code, the same shape as LoginMonthsDto.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 外部商户短信登录
 */
@Data
public class DepartmentDto {
    private String phone;
    private String code;
}
