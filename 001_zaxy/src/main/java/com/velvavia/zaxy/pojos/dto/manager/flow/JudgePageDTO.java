/*
 * Paging request that adds a required flow id to the fields PageDTO supplies.
 */
package com.velvavia.zaxy.pojos.dto.manager.flow;

import com.velvavia.util.pojos.PageDTO;

import javax.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper makes equals and hashCode also use the superclass's.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class JudgePageDTO extends PageDTO {

    /**
     * Validation rejects a null or empty id.
     */
    @NotEmpty(message = "需要流程id")
    private String flowId;
}
