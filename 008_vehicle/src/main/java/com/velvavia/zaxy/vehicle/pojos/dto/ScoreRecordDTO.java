/*
 * Pages one user's records within one scoring period, chosen by userId and termId.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 用户某周期的记录
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ScoreRecordDTO extends PageDTO {
    private String userId;
    private String termId;
}
