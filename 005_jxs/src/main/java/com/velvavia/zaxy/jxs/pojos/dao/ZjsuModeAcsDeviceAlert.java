package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 门禁设备相关报警记录
 */
@TableName("zjsu_mode_acs_device_alert")
@Data
@EqualsAndHashCode(callSuper = true)
public class ZjsuModeAcsDeviceAlert extends DaoBase implements Serializable {

    //设备名称
    private String name;
    //设备id
    private String indexCode;
    //预警内容
    private String remark;
}
