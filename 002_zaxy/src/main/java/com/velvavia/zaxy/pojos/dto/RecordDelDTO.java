/*
 * Adds a required void reason to an inherited id; equals and hashCode compare only voidRemark,
 * ignoring inherited fields.
 */
package com.velvavia.zaxy.pojos.dto;

import com.velvavia.util.pojos.IdDTO;

import javax.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class RecordDelDTO extends IdDTO {
    @NotEmpty(message = "请输入作废原因")
    private String voidRemark;
}
