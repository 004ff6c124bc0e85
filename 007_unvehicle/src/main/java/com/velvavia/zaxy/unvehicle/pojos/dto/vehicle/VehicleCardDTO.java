package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Page request for vehicle cards filtered by status, role, a startWith string, underDraw and an
 * Integer maxNumber.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VehicleCardDTO extends PageDTO {
    private String status;
    private Integer maxNumber;
    private String underDraw;
    private String roleId;
    private String startWith;
}
