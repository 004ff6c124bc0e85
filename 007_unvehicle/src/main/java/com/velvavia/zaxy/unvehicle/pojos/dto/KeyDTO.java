/*
 * Wraps a single key string in a request body.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class KeyDTO {
    private String key;
}
