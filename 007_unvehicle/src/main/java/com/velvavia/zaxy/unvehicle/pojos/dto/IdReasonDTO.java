/*
 * Pairs a record id with a reason text in one request body.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class IdReasonDTO {
    private String id;
    private String reason;
}
