/*
 * Query object for vehicle listings that inherits PageDTO's fields and adds string filters for
 * type, status, role, department and owner details. Its time filters are kept as start/end String
 * pairs for creation, card draw and recycle. Because callSuper is true, equals and hashCode also
 * compare the inherited fields.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class VehicleDTO extends PageDTO {
    private String type;
    private String status;
    private Integer recycleStatus;
    private String recycleAuditStatus;
    private String roleId;
    private String departmentName;
    private String createTimeStart;
    private String createTimeEnd;
    private String cardDrawTimeStart;
    private String cardDrawTimeEnd;
    private String recycleTimeStart;
    private String recycleTimeEnd;
    private String no;
    private String name;
    private String phone;
    private String plateNo;
    private String cardNo;
}
