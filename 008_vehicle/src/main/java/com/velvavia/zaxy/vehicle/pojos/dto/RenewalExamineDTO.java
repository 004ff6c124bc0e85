/*
 * Review of a renewal. Beyond the verdict, it can set a new expiry, type and form body, and it
 * also carries phone, plateNo and userName.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import java.util.Date;
import lombok.Data;

/**
 * 续期审核
 */
@Data
public class RenewalExamineDTO {
    private String id;
    private String status;
    private String examineRemark;
    private Date expireTime;
    private String formBody;
    private String type;
    private String phone;
    private String plateNo;
    private String userName;
}
