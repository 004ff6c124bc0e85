/*
 * Body holding one id, whose @NotEmpty rejects null or empty when validated.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 代报审核表单类
 */
@Data
public class AuditDTO {
    @NotEmpty(message = "id不能为空")
    private String id;
}
