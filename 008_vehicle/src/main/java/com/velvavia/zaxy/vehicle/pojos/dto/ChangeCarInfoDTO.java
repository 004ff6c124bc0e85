/*
 * Admin edit of a registration by id: holder contact, idcard, plate, expiry, the area pair and the
 * form body.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import java.util.Date;
import lombok.Data;

/**
 * 管理员变更车辆信息
 */
@Data
public class ChangeCarInfoDTO {
    private String id;
    private String name;
    private String phone;
    private String idcard;
    private String carNo;
    private Date expireTime;
    private String area;
    private String areaName;
    private String formBody;
}
