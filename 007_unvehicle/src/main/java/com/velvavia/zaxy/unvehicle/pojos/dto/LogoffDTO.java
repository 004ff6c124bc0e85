/*
 * Carries the id of the record to log off and a remark for it.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class LogoffDTO {
    private String id;
    private String logoffRemark;
}
