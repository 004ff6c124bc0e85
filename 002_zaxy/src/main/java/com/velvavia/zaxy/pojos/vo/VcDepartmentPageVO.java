/*
 * Department number and name with an Integer sum and a CouponVO list.
 */
package com.velvavia.zaxy.pojos.vo;

import java.util.List;
import lombok.Data;

@Data
public class VcDepartmentPageVO {
    private String departmentNo;
    private String departmentName;
    private Integer sum;
    private List<CouponVO> Coupons;
}
