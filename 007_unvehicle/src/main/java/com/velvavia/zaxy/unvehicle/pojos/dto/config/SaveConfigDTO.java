/*
 * Carries a role, a vehicleTypeId and a limit, with an id for the setting being saved.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.config;

import lombok.Data;

@Data
public class SaveConfigDTO {
    private String id;
    private String roleId;
    private String roleName;
    private String vehicleTypeId;
    private Integer limit;
}
