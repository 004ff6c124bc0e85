/*
 * Maps a vm_vehicle_card row: a card number with status and type strings, a roleId and userId, a
 * drawTime, reason, remark and an onlineAssign Integer.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_vehicle_card")
public class VmVehicleCard extends DaoBase {
    private String no;
    private String status;
    private String type;
    private String roleId;
    private String userId;
    private Date drawTime;
    private String reason;
    private String remark;
    private Integer onlineAssign;
}
