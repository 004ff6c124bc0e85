/*
 * Maps a vm_reservation_point row; timeJson is kept as one string here, while PointEditDTO carries
 * it as a list of TimeJson entries.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_reservation_point")
public class VmReservationPoint extends DaoBase {
    private String address;
    private String region;
    private Integer pointType;
    private String timeJson;
    private Integer fraction;
}
