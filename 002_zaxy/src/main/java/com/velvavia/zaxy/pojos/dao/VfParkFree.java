/*
 * A free-parking window in vf_park_free, bounded by Date startTime and endTime, with a reason and
 * the park ids held in one String.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 免费停车时段
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vf_park_free")
public class VfParkFree extends DaoBase {
    private Date startTime;
    private Date endTime;
    private String freeReason;
    private String parkIds;
}
