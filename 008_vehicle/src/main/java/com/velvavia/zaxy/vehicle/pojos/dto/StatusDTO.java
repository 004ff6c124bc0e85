/*
 * A boxed Integer status for an id, so null is possible.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 启用/禁用
 */
@Data
public class StatusDTO {
    private String id;
    private Integer status;
}
