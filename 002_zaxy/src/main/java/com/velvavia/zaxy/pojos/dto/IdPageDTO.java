/*
 * Adds one id filter to PageDTO's paging; equality includes PageDTO's fields.
 */
package com.velvavia.zaxy.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 按id分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class IdPageDTO extends PageDTO {
    private String id;
}
