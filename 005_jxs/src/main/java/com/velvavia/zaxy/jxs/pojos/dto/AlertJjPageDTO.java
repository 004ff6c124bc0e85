/*
 * Query for emergency-alarm records, filtered by source type, event type and state.
 */
package com.velvavia.zaxy.jxs.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 紧急报警记录查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AlertJjPageDTO extends PageDTO {



    /**
     * "defence" for a zone or "subSys" for a subsystem.
     */
    private String srcType;

    private String eventType;

    /**
     * State codes 0 to 4 as in ZjsuEmergencyAlarmRecord.
     */
    private String status;
}
