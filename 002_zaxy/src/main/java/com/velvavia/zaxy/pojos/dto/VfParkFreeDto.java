/*
 * The same fields as VfParkFree plus id; the times are Dates here as well.
 */
package com.velvavia.zaxy.pojos.dto;

import java.util.Date;
import lombok.Data;

/**
 * 免费停车时段-保存
 */
@Data
public class VfParkFreeDto {
    private String id;
    private String freeReason;
    private String parkIds;
    private Date startTime;
    private Date endTime;
}
