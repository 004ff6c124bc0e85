/*
 * Carries a record id with a type, an lnglat string, an address and imges.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class RecordClockDTO {
    private String id;
    private Integer type;
    private String lnglat;
    private String address;
    private String imges;
}
