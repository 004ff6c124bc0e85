/*
 * Carries an entry id with the reason, endTime and areaIds to change.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import java.util.Date;
import lombok.Data;

@Data
public class BlacklistEditDTO {
    private String id;
    private String reason;
    private Date endTime;
    private String areaIds;
}
