/*
 * Page request for charging QR codes, filtered by deviceNo and location.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.charging;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ChargingQrCodePageDTO extends PageDTO {
    private String deviceNo;
    private String location;
}
