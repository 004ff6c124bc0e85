/*
 * Login result: tokenBean is later sent as the token header, and id names the vehicle.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

/**
 * 车主登录结果
 */
@Data
public class VehicleLoginVo {
    private String tokenBean;
    private String id;
}
