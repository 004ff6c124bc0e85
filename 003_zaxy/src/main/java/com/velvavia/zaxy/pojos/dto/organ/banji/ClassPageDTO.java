/*
 * Paging request with a usage flag and a parent-number filter, and Lombok equality includes the
 * PageDTO fields.
 */
package com.velvavia.zaxy.pojos.dto.organ.banji;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ClassPageDTO extends PageDTO {

    private Integer isUsed;

    private String parentNo;

}
