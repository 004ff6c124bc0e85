/*
 * Maps one row of zjsu_mode_monitoring for MyBatis-Plus, with Lombok @Data supplying accessors.
 * Every field is a String, so region paths and coordinates stay unparsed here.
 */
package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;

import java.io.Serializable;

/**
 * 监控点表
 *
 */
@TableName("zjsu_mode_monitoring")
@Data
public class ZjsuModeMonitoring extends DaoBase implements Serializable {
    private String name;

    private String regionIndexCode;

    private String indexCode;

    private String regionPath;

    private String regionPathName;

    private String parentIndexCode;

    private String lnglat;
}
