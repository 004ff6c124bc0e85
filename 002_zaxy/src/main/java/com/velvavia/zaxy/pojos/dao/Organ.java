/*
 * Unlike the table entities, it has no @TableName and no DaoBase parent.
 */
package com.velvavia.zaxy.pojos.dao;

import lombok.Data;

/**
 * 访客所选的商户（部门）：编号与名称 (row of VcDepartmentMapper.selectOrgan)
 */
@Data
public class Organ {
    private String departmentNo;
    private String departmentName;
}
