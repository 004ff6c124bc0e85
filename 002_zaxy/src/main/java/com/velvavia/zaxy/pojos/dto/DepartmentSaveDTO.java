/*
 * A subset of VcDepartment: it sends userId and phone but neither userName nor userNo.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 商户-保存
 */
@Data
public class DepartmentSaveDTO {
    private String id;
    private String departmentNo;
    private String departmentName;
    private String userId;
    private String phone;
    private Integer userType;
}
