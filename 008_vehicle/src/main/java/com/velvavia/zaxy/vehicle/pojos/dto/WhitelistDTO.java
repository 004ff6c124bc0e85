/*
 * Edit form for one whitelist entry: a plate, its area id string and an integer status.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 白名单编辑
 */
@Data
public class WhitelistDTO {
    private String id;
    private String carNo;
    private String areaIds;
    private Integer status;
    private String remark;
}
