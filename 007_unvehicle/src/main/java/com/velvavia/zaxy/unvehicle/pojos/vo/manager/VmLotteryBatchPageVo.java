/*
 * Batch row with user id, name, number, integer batch number, status and creation Date.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import java.util.Date;
import lombok.Data;

@Data
public class VmLotteryBatchPageVo {
    private String id;
    private String userId;
    private String name;
    private String no;
    private Integer batch;
    private String status;
    private Date createTime;
}
