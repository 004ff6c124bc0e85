/*
 * A merchant row in vc_department linking a department number and name to one user's id, name,
 * number and phone, plus an Integer userType.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 商户（部门）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vc_department")
public class VcDepartment extends DaoBase {
    private String departmentNo;
    private String departmentName;
    private String userId;
    private String userName;
    private String userNo;
    private String phone;
    private Integer userType;
}
