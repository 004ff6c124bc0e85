/*
 * Paged enum query adding type and ext filters on top of PageDTO.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 枚举查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EnumTypeDTO extends PageDTO {
    private String type;
    private String ext;
}
