/*
 * A gate device row in vf_device_gate, tied to a park and an entrance, holding ip, port, account
 * and passwd, with channelType and openControl kept as Strings.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车道闸机
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vf_device_gate")
public class VfDeviceGate extends DaoBase {
    private String parkId;
    private String entranceId;
    private String name;
    private String account;
    private String passwd;
    private String port;
    private String channelType;
    private String openControl;
    private String ip;
}
