package com.velvavia.zaxy.unvehicle.pojos.dto.charging;

import lombok.Data;

/**
 * 充电校验DTO
 */
@Data
public class ChargingVerifyDTO {
    
    /**
     * 二维码ID
     */
    private String qrCodeId;
}
