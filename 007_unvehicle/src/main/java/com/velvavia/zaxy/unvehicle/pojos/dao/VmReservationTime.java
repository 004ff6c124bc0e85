/*
 * Maps a vm_reservation_time row: one slot tied to a point by pointId, with address, region, date,
 * day and time strings, a total count and a leftCount.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_reservation_time")
public class VmReservationTime extends DaoBase {
    private String pointId;
    private String address;
    private Integer count;
    private Integer leftCount;
    private String date;
    private String time;
    private String day;
    private String region;
}
