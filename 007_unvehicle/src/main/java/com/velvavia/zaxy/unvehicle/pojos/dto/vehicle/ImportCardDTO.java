/*
 * Holds one imported card: its number, role id and reason.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import lombok.Data;

@Data
public class ImportCardDTO {
    private String no;
    private String roleId;
    private String reason;
}
