/*
 * Holds one owner's unused coupon counts, split into personal and department, plus the departments
 * involved.
 */
package com.velvavia.zaxy.pojos.vo.coupon;

import com.velvavia.zaxy.pojos.dao.VcDepartment;
import lombok.Data;

import java.util.List;

@Data
public class CouponOwnerVO {
    /**
     * 个人未使用的
     */
    private Integer personNotUsed;

    /**
     * 部门未使用的
     */
    private Integer departmentNotUsed;

    /**
     * 部门列表
     */
    private List<VcDepartment> departments;

}
