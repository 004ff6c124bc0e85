/*
 * Filters for the temporary vehicle list. The time bounds are strings, so their format depends on
 * how the query parses them.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 临时车分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TemporaryPageDTO extends PageDTO {
    private String startTime;
    private String endTime;
    private String vehicleTypeId;
    private String carNo;
}
