/*
 * Wraps one configKey string in a request body.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.config;

import lombok.Data;

@Data
public class ConfigKeyDTO {
    private String configKey;
}
