/*
 * Maps a vm_vehicle_blacklist row: a user's id, number and name stored together with a reason and
 * a validityTime date.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_vehicle_blacklist")
public class VmVehicleBlacklist extends DaoBase {
    private String userId;
    private String userNo;
    private String userName;
    private String reason;
    private Date validityTime;
}
