/*
 * Has no fields, so Lombok @Data adds only equals, hashCode and toString.
 */
package com.velvavia.zaxy.pojos.dto.manager.filing;

import lombok.Data;

@Data
public class FilingTypePageDTO {

}
