/*
 * Adds a required column name to PageDTO's paging fields; equals and hashCode also compare the
 * inherited fields.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import javax.validation.constraints.NotEmpty;

@EqualsAndHashCode(callSuper = true)
@Data
@ToString
public class ColValuesPageDTO extends PageDTO {
    @NotEmpty(message = "缺少列名")
    private String col;
}
