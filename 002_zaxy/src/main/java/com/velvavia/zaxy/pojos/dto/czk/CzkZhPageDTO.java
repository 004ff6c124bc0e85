/*
 * Paging filters over card accounts matching VfVehicleCzk columns; totalAmount is a String filter
 * against the entity's BigDecimal.
 */
package com.velvavia.zaxy.pojos.dto.czk;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 储值卡账户-分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CzkZhPageDTO extends PageDTO {
    private String vehicleTypeId;
    private String name;
    private String no;
    private String roleId;
    private String phone;
    private String plateNo;
    private String departmentNo;
    private String totalAmount;
}
