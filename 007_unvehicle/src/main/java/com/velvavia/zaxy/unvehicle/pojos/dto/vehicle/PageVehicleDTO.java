/*
 * Page request filtered by userId and a status string.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PageVehicleDTO extends PageDTO {
    private String userId;
    private String status;
}
