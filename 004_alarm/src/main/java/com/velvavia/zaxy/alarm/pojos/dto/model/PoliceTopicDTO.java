package com.velvavia.zaxy.alarm.pojos.dto.model;

import lombok.Data;

/**
 * Chart point: x the day, y the count, title the column value, col the column.
 */
@Data
public class PoliceTopicDTO {
    private Double y;
    private String x;
    private String col;
    private String title;
}
