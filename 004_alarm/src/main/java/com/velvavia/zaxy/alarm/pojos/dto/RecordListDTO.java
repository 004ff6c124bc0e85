/*
 * Ledger filter on top of PageDTO. The bounds are startTime and entTime, both plain strings.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 报警台账查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RecordListDTO extends PageDTO {
    private String startTime;
    private String entTime;
    private String status;
    private String topic0;
    private String topic;
}
