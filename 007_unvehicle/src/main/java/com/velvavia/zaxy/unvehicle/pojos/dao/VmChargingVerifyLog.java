/*
 * Maps a vm_charging_verify_log row: the user's id, number and name, department and role stored
 * with the row, the verify result and prompt type as strings, a qrCodeId and the verify time.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_charging_verify_log")
public class VmChargingVerifyLog extends DaoBase {
    private String userId;
    private String userNo;
    private String userName;
    private String departmentNo;
    private String departmentName;
    private String roleId;
    private String roleName;
    private String verifyResult;
    private String promptType;
    private String qrCodeId;
    private Date verifyTime;
}
