/*
 * Carries a userId with a grantedReason and an attachment string.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class VmUnlimitedUserEditDTO {
    private String userId;
    private String grantedReason;
    private String attachment;
}
