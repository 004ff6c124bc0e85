/*
 * Filters a score list page by role, department and scoring period.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 记分列表分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PageRecordDTO extends PageDTO {
    private String roleId;
    private String departmentNo;
    private String termId;
}
