/*
 * Holds a single string field, ocrCarNo, with Lombok-generated accessors.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import lombok.Data;

@Data
public class CarNumOcrVo {
    private String ocrCarNo;
}
