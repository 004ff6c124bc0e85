/*
 * Flat export row for blacklist entries; every field, including the times and the status, is a
 * String, so callers format values before filling it, whereas BlackListVo keeps Date and Integer
 * types.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

@Data
public class BlackListExportVo {
    private String no;
    private String name;
    private String roleName;
    private String departmentName;
    private String phone;
    private String reason;
    private String operationUserName;
    private String createTime;
    private String endTime;
    private String status;
    private String delReason;
    private String delUserName;
    private String delTime;
}
