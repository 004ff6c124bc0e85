/*
 * Query for firefighting event records, filtered by source type and event type.
 */
package com.velvavia.zaxy.jxs.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 消防事件记录查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EventPageDTO extends PageDTO {

    /**
     * Event source type, as stored in ZjsuFirefightingEventRecord.
     */
    private String srcType;

    private String eventType;


}
