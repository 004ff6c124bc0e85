/*
 * Page request for score records, with string filters over the user, department, role, term,
 * report and audit fields, and time ranges given as start and end strings.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.score;

import com.velvavia.util.pojos.PageDTO;
import java.util.Collection;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PageRecordDTO extends PageDTO {
    private String score;
    private String source;
    private String startTime;
    private String endTime;
    private String auditTimeStart;
    private String auditTimeEnd;
    private String departmentName;
    private String isTraffic;
    private String reStatus;
    private String roleId;
    private String roleName;
    private String termId;
    private String userId;
    private String auditStatus;
    /**
     * A Collection, unlike the single auditStatus string, so several status values can be passed
     * at once.
     */
    private Collection<String> auditStatusNotIn;
    private String no;
    private String name;
    private String plateNo;
    private String cardNo;
    private String address;
    private String remark;
    private String reportUser;
    private String auditUserName;
    private String auditRemark;
    private String phone;
    private String organNo;
    /**
     * A primitive int, so it reads 0 when the request leaves it out, never null.
     */
    private int recordType;
}
