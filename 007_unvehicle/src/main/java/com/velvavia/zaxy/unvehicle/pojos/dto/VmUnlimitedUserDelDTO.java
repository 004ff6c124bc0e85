/*
 * Carries the id of the entry to delete and the reason for deleting it.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class VmUnlimitedUserDelDTO {
    private String id;
    private String deletedReason;
}
