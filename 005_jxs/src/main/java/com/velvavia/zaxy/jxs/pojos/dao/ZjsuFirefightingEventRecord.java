package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 消防设备事件记录
 */
@TableName("zjsu_firefighting_event_record")
@Data
@EqualsAndHashCode(callSuper = true)
public class ZjsuFirefightingEventRecord extends DaoBase implements Serializable {

    //事件源名称
    private String srcName;
    //事件源类型
    private String srcType;
    //事件类型
    private String eventType;
    //发生时间
    private String happenTime;
}
