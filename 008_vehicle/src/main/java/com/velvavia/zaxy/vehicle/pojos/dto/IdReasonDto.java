/*
 * Adds a free-text reason to the id inherited from IdDTO.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import com.velvavia.util.pojos.IdDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * id 与原因
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class IdReasonDto extends IdDTO {
    private String reason;
}
