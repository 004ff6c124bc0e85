/*
 * Paging filters over visitor applications; departmentId is a Collection, so one query can match
 * several departments, while the entity holds a single departmentId String.
 */
package com.velvavia.zaxy.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import java.util.Collection;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 访客优惠券申请-查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VisitorValidDto extends PageDTO {
    private String phone;
    private String carNo;
    private String realName;
    private String status;
    private String examineRemark;
    private String couponIds;
    private String reason;
    private Collection<String> departmentId;
}
