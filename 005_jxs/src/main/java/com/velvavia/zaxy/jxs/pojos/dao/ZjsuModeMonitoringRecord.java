/*
 * Maps one row of the zjsu_mode_monitoring_record table, a checkpoint monitoring record. Beyond
 * the pass data, it holds violation type, speed type, interval name, campus, status and a second
 * pair of yt picture URIs. Every field names its column explicitly, and status is wrapped in
 * backticks so MySQL-style SQL reads it as an identifier. Lombok @Data supplies the accessors and
 * toString, and callSuper makes equals and hashCode include the DaoBase fields.
 */
package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * 卡点监测记录
 */
@EqualsAndHashCode(callSuper = true)
@Data
@NoArgsConstructor
@TableName("zjsu_mode_monitoring_record")
public class ZjsuModeMonitoringRecord extends DaoBase {

    /**
     * 过车时间
     */
    @TableField("cross_time")
    private Date crossTime;

    /**
     * 车牌号
     */
    @TableField("plate_no")
    private String plateNo;

    /**
     * 违法类型
     */
    @TableField("illegal_type")
    private Integer illegalType;

    /**
     * 速度类型
     */
    @TableField("speed_type")
    private Integer speedType;

    /**
     * 卡点名称
     */
    @TableField("monitoring_name")
    private String monitoringName;

    /**
     * 区间名称
     */
    @TableField("point_interval_name")
    private String pointIntervalName;

    /**
     * 车牌照片uri
     */
    @TableField("plate_pic_uri")
    private String platePicUri;

    /**
     * 速度
     */
    @TableField("speed")
    private Integer speed;

    /**
     * 校区
     */
    @TableField("campus_id")
    private String campusId;

    /**
     * 卡点id
     */
    @TableField("monitoring_id")
    private String monitoringId;

    /**
     * Bound to asw_syscode by an explicit name. The all-record entity holds the same field with no
     * column annotation and relies on default naming.
     */
    @TableField("asw_syscode")
    private String aswSyscode;

    /**
     * 车身照片
     */
    @TableField("car_pic_uri")
    private String carPicUri;

    /**
     * yt车牌照片
     */
    @TableField("yt_plate_pic_uri")
    private String ytPlatePicUri;

    /**
     * yt车身照片
     */
    @TableField("yt_car_pic_uri")
    private String ytCarPicUri;

    /**
     * 状态
     */
    @TableField("`status`")
    private Integer status;
}
