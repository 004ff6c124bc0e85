/*
 * A temporary vehicle pass. It holds the holder's name and phone, the plate and plate type, the
 * vehicle type id and name, the validity window, the allowed areas, the source and a remark.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 临时车
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_temporary")
public class VehicleTemporary extends DaoBase {
    @TableField("name")
    private String name;
    @TableField("phone")
    private String phone;
    @TableField("car_no")
    private String carNo;
    @TableField("car_number_type")
    private String carNumberType;
    /**
     * TemporaryAddDTO supplies only vehicleTypeName, while TemporaryEditDTO supplies only
     * vehicleTypeId. This entity stores both.
     */
    @TableField("vehicle_type_id")
    private String vehicleTypeId;
    @TableField("vehicle_type_name")
    private String vehicleTypeName;
    @TableField("start_time")
    private Date startTime;
    @TableField("end_time")
    private Date endTime;
    @TableField("area_ids")
    private String areaIds;
    /**
     * source is the value TemporaryAddDTO brings in from the external caller.
     */
    @TableField("source")
    private String source;
    @TableField("remark")
    private String remark;
}
