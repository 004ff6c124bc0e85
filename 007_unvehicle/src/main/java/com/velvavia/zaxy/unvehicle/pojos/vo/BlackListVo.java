/*
 * Blacklist entry view carrying user, role, department, vehicle, reason and term details together
 * with creation, end and deletion data. Times stay java.util.Date and status stays Integer, unlike
 * the all-String BlackListExportVo.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import java.util.Date;
import lombok.Data;

@Data
public class BlackListVo {
    private String id;
    private String userId;
    private String no;
    private String name;
    private String roleId;
    private String roleName;
    private String departmentName;
    private String phone;
    private String carNo;
    private String reason;
    private String areaIds;
    private String termId;
    private String termName;
    private String operationUserName;
    private Date createTime;
    private Date endTime;
    private Integer status;
    private String delReason;
    private String delUserName;
    private Date delTime;
}
