package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 监控-区域表
 */
@TableName("zjsu_mode_campus_region")
@Data
@EqualsAndHashCode(callSuper = true)
public class ZjsuModeCampusRegion extends DaoBase implements Serializable {

    //名称
    private String name;
    //区域id
    private String indexCode;
    //父区域id
    private String parentIndexCode;
    //层级
    private Integer level;
    //是否自定义
    private Integer isCustom;
}
