/*
 * Page request filtered by status, auditStatus and userRoleId strings.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.upgrade;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class UpgradePageDTO extends PageDTO {
    private String status;
    private String auditStatus;
    private String userRoleId;
}
