/*
 * Pairs a registration id with a plate type string.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 车牌类型 (正式车牌/临时车牌)
 */
@Data
public class NumberTypeDTO {
    private String id;
    private String carNumberType;
}
