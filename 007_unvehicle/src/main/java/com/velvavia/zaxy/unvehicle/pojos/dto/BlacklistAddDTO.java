/*
 * Carries a user, reason, endTime, areaIds, car number and name for adding a blacklist entry.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import java.util.Date;
import lombok.Data;

@Data
public class BlacklistAddDTO {
    private String userId;
    private String reason;
    private Date endTime;
    private String areaIds;
    private String carNo;
    private String name;
}
