/*
 * Paging request with a usage flag and a parent-number filter, and Lombok equality and hash code
 * cover the inherited fields.
 */
package com.velvavia.zaxy.pojos.dto.organ.major;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MajorPageDTO extends PageDTO {

    private Integer isUsed;

    private String parentNo;

}
