package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;

import java.io.Serializable;

/**
 * 门禁资源点表
 */
@TableName("zjsu_mode_acs_device")
@Data
public class ZjsuModeAcsDevice extends DaoBase implements Serializable {

    //名称
    private String name;
    //资源id
    private String indexCode;
    //资源类型
    private String resourceType;
    //父资源id
    private String parentIndexCode;
    //设备类型编码
    private String devTypeCode;
    //设备类型描述
    private String devTypeDesc;
    //区域名称
    private String regionName;
    //区域路径名称
    private String regionPathName;
    //状态
    private Integer state;
    //经纬度
    private String lnglat;
    //是否可视
    private Integer isVisual;
    //IPV4
    private String ipAddress;
}
