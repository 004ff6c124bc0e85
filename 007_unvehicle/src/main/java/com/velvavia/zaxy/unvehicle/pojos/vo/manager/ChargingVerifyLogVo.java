/*
 * One verification log row: the time, user identity with department and role names, the result and
 * prompt type, and the QR code id with its device number and location.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import java.util.Date;
import lombok.Data;

@Data
public class ChargingVerifyLogVo {
    private String id;
    private Date verifyTime;
    private String userName;
    private String userNo;
    private String departmentName;
    private String roleName;
    private String verifyResult;
    private String promptType;
    private String qrCodeId;
    private String deviceNo;
    private String location;
}
