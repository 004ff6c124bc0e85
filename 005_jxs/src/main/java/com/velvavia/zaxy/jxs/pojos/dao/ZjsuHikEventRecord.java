/*
 * Maps one row of the zjsu_hik_event_record table for MyBatis-Plus. Lombok @Data generates the
 * accessors, equals, hashCode and toString, and the class extends DaoBase and is Serializable.
 */
package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;

import java.io.Serializable;

/**
 * 事件记录
 *
 */
@TableName("zjsu_hik_event_record")
@Data
public class ZjsuHikEventRecord extends DaoBase implements Serializable {
    private String eventId;

    private String srcIndex;

    private String srcType;

    private String srcName;

    private String eventType;

    private String status;

    /**
     * Held as a String rather than a number, so any parsing is left to the code that reads it.
     */
    private String timeout;

    private String happenTime;

    private String srcParentIndex;

    /**
     * Kept as one raw string; this class does not check or parse its content.
     */
    private String data;

    private String type;

    private String deviceName;

    private String deviceAddress;
    //区分是事件还是报警
    private Integer eventStatus;
    //操作人
    private String userName;
    //操作事件类型
    private String eventTypeName;
    //ip, 对应 摄像头ip 门禁ip
    private String ip;
    //抓拍地址
    private String picsUrl;
    //开关门 是否处理
    private Integer isOpen;
}
