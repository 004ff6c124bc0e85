/*
 * Maps a vm_lottery_batch_status row recording, for one lottery and one user, a batch number and a
 * status string.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_lottery_batch_status")
public class VmLotteryBatchStatus extends DaoBase {
    private Integer batch;
    private String lotteryId;
    private String userId;
    private String status;
}
