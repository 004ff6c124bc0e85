/*
 * Extends VmUpgradeApplication with display text for status and audit status; equals and hashCode
 * include the inherited fields.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.upgrade;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmUpgradeApplication;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class UpgradeApplicationVO extends VmUpgradeApplication {
    private String statusText;
    private String auditStatusText;
}
