/*
 * One entry of the door-device alert list, covering both offline alerts and device events;
 * createTime carries the time as text.
 */
package com.velvavia.zaxy.jxs.pojos.vo;

import lombok.Data;

/**
 * 门禁设备预警: 设备离线预警和设备事件
 */
@Data
public class ZjsuModeAcsDeviceAlertVo {

    private String id;

    private String deviceName;

    private String srcType;

    private String eventType;

    private String remark;

    //发生时间
    private String createTime;
}
