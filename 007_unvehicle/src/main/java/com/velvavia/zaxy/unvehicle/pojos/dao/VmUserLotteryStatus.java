/*
 * Maps a vm_user_lottery_status row holding only a userId beside the DaoBase columns.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_user_lottery_status")
public class VmUserLotteryStatus extends DaoBase {
    private String userId;
}
