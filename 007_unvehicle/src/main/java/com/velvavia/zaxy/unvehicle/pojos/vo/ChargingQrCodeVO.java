/*
 * QR code record view with device number, location, target URL, and creation and update times held
 * as Strings.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

@Data
public class ChargingQrCodeVO {
    private String id;
    private String deviceNo;
    private String location;
    private String chargingUrl;
    private String createTime;
    private String updateTime;
}
