/*
 * Page request with string filters for status, role, term, department, and user number, name and
 * phone; the create and end time ranges arrive as start and end strings, not dates.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class StatusPageDTO extends PageDTO {
    private String status;
    private String roleId;
    private String termId;
    private String roleName;
    private String departmentName;
    private String createTimeStart;
    private String createTimeEnd;
    private String endTimeStart;
    private String endTimeEnd;
    private String no;
    private String name;
    private String phone;
}
