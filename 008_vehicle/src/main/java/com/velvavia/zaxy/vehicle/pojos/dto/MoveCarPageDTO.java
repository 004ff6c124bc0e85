/*
 * Filters for the move-car list that mirror VehicleMoveCar columns. The break-time bounds are
 * strings, so their format is whatever the query parses.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 挪车记录分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MoveCarPageDTO extends PageDTO {
    private Integer isTemporary;
    private String carNo;
    private String userName;
    private String userNo;
    private String userPhone;
    private String address;
    private String reportUserName;
    private String breakTimeStart;
    private String breakTimeEnd;
}
