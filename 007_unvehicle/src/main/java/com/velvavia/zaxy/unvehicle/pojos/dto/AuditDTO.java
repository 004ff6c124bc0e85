/*
 * Carries an audit decision: the target id, an audit status and a remark.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class AuditDTO {
    private String id;
    private String auditStatus;
    private String auditRemark;
}
