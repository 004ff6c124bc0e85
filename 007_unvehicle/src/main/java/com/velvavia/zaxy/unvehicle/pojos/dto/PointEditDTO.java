/*
 * Edits a reservation point; unlike VmReservationPoint, timeJson arrives as a list of entries,
 * each giving a day, a periodTime string and a count.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

import java.util.List;

/**
 * 上车点编辑
 */
@Data
public class PointEditDTO {
    private String id;
    private String address;
    private String region;
    private Integer pointType;
    private Integer fraction;
    private List<TimeJson> timeJson;

    @Data
    public static class TimeJson {
        private String day;
        private String periodTime;
        private Integer count;
    }
}
