package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 监控设备信息表
 */
@TableName("zjsu_mode_camera")
@Data
@EqualsAndHashCode(callSuper = true)
public class ZjsuModeCamera extends DaoBase implements Serializable {

    //名称
    private String name;
    //监控点id
    private String indexCode;
    //区域id
    private String regionIndexCode;
    //监控点类型
    private Integer cameraType;
    //在线状态
    private Integer state;
    //类型
    private String type;
    //经纬度
    private String lnglat;
    //是否可视
    private Integer isVisual;
}
