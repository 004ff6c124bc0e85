/*
 * Maps one row of the zjsu_mode_monitoring_all_record table through MyBatis-Plus: a vehicle
 * passing a checkpoint, with its time, event id, plate, speed, plate and vehicle types, and
 * picture URIs. Lombok generates the getters and setters, DaoBase supplies the shared base fields,
 * and the class is Serializable.
 */
package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;

@Getter
@Setter
@TableName("zjsu_mode_monitoring_all_record")
public class ZjsuModeMonitoringAllRecord extends DaoBase implements Serializable {

    /**
     * 过车时间
     */
    private Date crossTime;

    /**
     * 事件id
     */
    private String eventId;

    /**
     * 车牌号
     */
    private String plateNo;

    /**
     * 卡点名称
     */
    private String monitoringName;

    /**
     * 速度
     */
    private Integer speed;

    /**
     * 卡点id
     */
    private String monitoringId;

    /**
     * 车牌类型
     */
    private String plateType;

    /**
     * 车辆类型
     */
    private String vehicleType;

    /**
     * 车牌图片uri
     */
    private String platePicUri;

    /**
     * 车辆图片uri
     */
    private String carPicUri;

    private String aswSyscode;

    private String uuid;

    /**
     * Marked as not existing in the table, so MyBatis-Plus does not map this constant to a column.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;
}
