/*
 * Carries a record id together with an examineRemark text.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class ReasonDTO {
    private String id;
    private String examineRemark;
}
