/*
 * Maps a row of vm_reservation_record through MyBatis-Plus. With no @TableField annotations, each
 * column name comes from the default camelCase-to-underscore mapping. It is Serializable, and
 * Lombok's @Data supplies its accessors.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;

import java.io.Serializable;

/**
 * 预约抽点记录表
 */
@Data
@TableName("vm_reservation_record")
public class VmReservationRecord extends DaoBase implements Serializable {
    private String userName;

    private String userNo;

    private Integer score;

    private String plateNo;

    private String pointId;

    private String region;

    private String pointName;

    private String pointDate;

    private String pointTime;

    private String time;

    private String lnglat;

    private String address;

    private String imges;

    private Integer state;

    /**
     * The next fields repeat time, lnglat, address and imges as a second set of plain strings, so
     * their format is set by whatever code writes them.
     */
    private String nextTime;

    private String nextLnglat;

    private String nextAddress;

    private String nextImges;

    private Integer plateType;

    private String day;

    /**
     *  拒绝申请理由
     */
    private String refuseRemark;

    private String roleId;

    private String roleName;

    private String phone;

    private String departmentNo;

    private String departmentName;

}
