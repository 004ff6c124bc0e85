/*
 * College paging query that adds optional type and enabled-flag filters to what PageDTO carries.
 */
package com.velvavia.zaxy.pojos.dto.organ.college;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CollegePageDTO extends PageDTO {
    private Integer type;

    private Integer isUsed;
}
