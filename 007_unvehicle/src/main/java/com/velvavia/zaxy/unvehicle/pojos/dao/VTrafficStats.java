/*
 * Maps rows of the v_traffic_stats view; without @TableField, MyBatis-Plus maps each field by its
 * default naming rule.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * @Description 视图
 */
@Data
@TableName("v_traffic_stats")
public class VTrafficStats {

    private String snapAddress;

    private String source;

    private String hourInterval;

    private Long trafficCount;

}
