/*
 * A phone plus an SMS code, the same fields as DepartmentDto.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 包月短信登录
 */
@Data
public class LoginMonthsDto {
    private String phone;
    private String code;
}
