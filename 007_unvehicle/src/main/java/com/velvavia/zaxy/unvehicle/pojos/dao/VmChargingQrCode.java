/*
 * Maps a vm_charging_qr_code row pairing a device number and location with a charging URL.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_charging_qr_code")
public class VmChargingQrCode extends DaoBase {
    private String deviceNo;
    private String location;
    private String chargingUrl;
}
