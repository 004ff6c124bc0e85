/*
 * Vehicle row for drill-down views with owner, plate, number, card number and status, plus a
 * violation count.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import lombok.Data;

@Data
public class VehicleDrillDownVo {
    private String id;
    private String userId;
    private String plateNo;
    private String ownerName;
    private String ownerPhone;
    private String no;
    private String vehicleCardNo;
    private String status;
    private Integer violationCount;
}
