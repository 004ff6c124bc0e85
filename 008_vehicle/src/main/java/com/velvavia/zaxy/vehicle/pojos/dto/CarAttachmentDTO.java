/*
 * Pairs a registration id with a new attachment string.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 车辆附件
 */
@Data
public class CarAttachmentDTO {
    private String id;
    private String attachment;
}
