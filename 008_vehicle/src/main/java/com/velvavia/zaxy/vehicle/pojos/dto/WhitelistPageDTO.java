/*
 * Whitelist page query made of the inherited paging fields plus an isDeleted filter; equals and
 * hashCode include the parent's fields.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 白名单分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WhitelistPageDTO extends PageDTO {
    private Integer isDeleted;
}
