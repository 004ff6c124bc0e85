/*
 * Adds parent-number and type filters to SearchDTO, and Lombok equality also compares the
 * superclass fields.
 */
package com.velvavia.zaxy.pojos.dto.organ;

import com.velvavia.zaxy.pojos.dto.SearchDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class OrganSearchDTO extends SearchDTO {

    private String parentNo;

    private Integer type;
}
