/*
 * Paging request scoped to one cooperation number, and equality includes the inherited fields.
 */
package com.velvavia.zaxy.pojos.dto.organ.cooperation;

import com.velvavia.util.pojos.PageDTO;

import javax.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CooperationUserPageDTO extends PageDTO {

    /**
     * NotEmpty rejects null or empty text, but whitespace-only text passes.
     */
    @NotEmpty(message = "需要商铺编号")
    private String cooperationNo;
}
