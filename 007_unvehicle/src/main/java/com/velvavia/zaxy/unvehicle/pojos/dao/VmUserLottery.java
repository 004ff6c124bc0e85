/*
 * Maps a vm_user_lottery row linking a userId to a lotteryId and a vehicleId under a status
 * string.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_user_lottery")
public class VmUserLottery extends DaoBase {
    private String userId;
    private String lotteryId;
    private String status;
    private String vehicleId;
}
