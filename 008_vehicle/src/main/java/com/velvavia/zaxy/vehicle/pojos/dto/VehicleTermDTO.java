/*
 * Request body for a scoring term; start and end times stay plain strings, so they are parsed
 * wherever this object is consumed.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 计分周期编辑 (times as yyyy-MM-dd HH:mm:ss)
 */
@Data
public class VehicleTermDTO {
    private String id;
    private String name;
    private String startTime;
    private String endTime;
    private Integer score;
    private Integer blacklistScore;
    private Integer learningScore;
}
