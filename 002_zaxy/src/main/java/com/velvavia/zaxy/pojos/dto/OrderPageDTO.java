/*
 * Paging filters for stock orders; status and payStatus are separate Strings, and departmentNo
 * matches VcDepartmentOrder's column.
 */
package com.velvavia.zaxy.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 优惠券库存订单-分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OrderPageDTO extends PageDTO {
    private String status;
    private String departmentNo;
    private String payStatus;
    private String payType;
    private String source;
}
