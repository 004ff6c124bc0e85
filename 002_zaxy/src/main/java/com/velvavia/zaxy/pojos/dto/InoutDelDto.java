/*
 * cancelTime is a java.time LocalDateTime, unlike the Date fields on the entities.
 */
package com.velvavia.zaxy.pojos.dto;

import java.time.LocalDateTime;
import lombok.Data;

/**
 * 在场车辆-作废
 */
@Data
public class InoutDelDto {
    private String vehicleId;
    private String reason;
    private LocalDateTime cancelTime;
}
