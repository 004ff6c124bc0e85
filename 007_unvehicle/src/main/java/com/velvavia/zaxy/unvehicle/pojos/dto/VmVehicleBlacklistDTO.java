/*
 * Carries several user ids with one reason and a validityTime string; VmVehicleBlacklist holds
 * that value as a Date.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import java.util.List;
import lombok.Data;

@Data
public class VmVehicleBlacklistDTO {
    private List<String> userId;
    private String reason;
    private String validityTime;
}
