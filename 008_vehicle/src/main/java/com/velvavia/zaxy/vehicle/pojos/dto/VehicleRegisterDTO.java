/*
 * Review of a registration by id. Compared with RenewalExamineDTO, it adds area, areaName and
 * succeedTime.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import java.util.Date;
import lombok.Data;

/**
 * 登记审核
 */
@Data
public class VehicleRegisterDTO {
    private String id;
    private String type;
    private String status;
    private Date expireTime;
    private String area;
    private String areaName;
    private Date succeedTime;
    private String examineRemark;
    private String formBody;
    private String phone;
    private String plateNo;
    private String userName;
}
