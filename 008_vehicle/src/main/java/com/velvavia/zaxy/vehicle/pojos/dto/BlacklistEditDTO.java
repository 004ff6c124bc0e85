/*
 * Edits a block by id. Only the reason, end time and areas can change.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import java.util.Date;
import lombok.Data;

/**
 * 黑名单编辑
 */
@Data
public class BlacklistEditDTO {
    private String id;
    private String reason;
    private Date endTime;
    private String areaIds;
}
