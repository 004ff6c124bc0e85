// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.zjsu.extension.pojos.api.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** Stand-in for the missing shared framework: a page of organs of one level. */
@Data
@EqualsAndHashCode(callSuper = true)
public class OrganListDTO extends PageDTO {
    private Integer level;
}
