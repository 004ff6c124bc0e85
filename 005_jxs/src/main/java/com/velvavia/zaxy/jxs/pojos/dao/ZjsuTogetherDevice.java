package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 设备合集 mj门禁 jk监控 xf消防
 */
@TableName("zjsu_together_device")
@Data
@EqualsAndHashCode(callSuper = true)
public class ZjsuTogetherDevice extends DaoBase implements Serializable {

    //名称
    private String name;
    //设备id
    private String indexCode;
    //经纬度
    private String lnglat;
    //类型
    private String type;
}
