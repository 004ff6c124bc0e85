/*
 * Maps a vehicle_tag row holding only a tag name beside the DaoBase columns; VehicleTagRx rows
 * carry a tagId field.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_tag")
public class VehicleTag extends DaoBase {
    private String name;
}
