/*
 * Mirrors the VmReservationTime fields, id included, as a plain object without DaoBase or a table
 * mapping.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class VmReservationTimeDTO {
    private String id;
    private String pointId;
    private String address;
    private Integer count;
    private Integer leftCount;
    private String date;
    private String time;
    private String day;
    private String region;
}
