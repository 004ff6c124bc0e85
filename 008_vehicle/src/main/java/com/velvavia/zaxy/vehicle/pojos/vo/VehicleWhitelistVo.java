package com.velvavia.zaxy.vehicle.pojos.vo;

import com.velvavia.zaxy.vehicle.pojos.dao.VehicleWhitelist;

import lombok.Data;

/**
 * 车辆白名单
 *
 */
@Data
public class VehicleWhitelistVo  extends VehicleWhitelist {
    /**
     * 区域名称
     */
    private String areaNames;
}
