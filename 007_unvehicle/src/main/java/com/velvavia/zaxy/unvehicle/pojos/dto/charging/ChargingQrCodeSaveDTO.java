/*
 * Carries the id, device number, location and charging URL of a QR code to save.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.charging;

import lombok.Data;

@Data
public class ChargingQrCodeSaveDTO {
    private String id;
    private String deviceNo;
    private String location;
    private String chargingUrl;
}
