/*
 * The constraint rejects a null, empty or whitespace-only key, but only when the argument is
 * validated.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import javax.validation.constraints.NotBlank;
import lombok.Data;

/**
 * 系统配置键
 */
@Data
public class ConfigKeyDTO {
    @NotBlank(message = "请输入配置键")
    private String configKey;
}
