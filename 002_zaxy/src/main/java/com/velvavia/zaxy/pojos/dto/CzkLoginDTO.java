/*
 * A single plateNo field matching VfVehicleCzk.plateNo.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 储值卡登录
 */
@Data
public class CzkLoginDTO {
    private String plateNo;
}
