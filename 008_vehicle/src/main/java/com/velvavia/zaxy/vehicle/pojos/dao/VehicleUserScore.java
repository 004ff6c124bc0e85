/*
 * One user's safety score within one scoring period, keyed by the pair of userId and termId.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 用户在某周期的安全分 (count: times the score dropped to zero)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_user_score")
public class VehicleUserScore extends DaoBase {
    @TableField("user_id")
    private String userId;
    @TableField("term_id")
    private String termId;
    @TableField("score")
    private Integer score;
    /**
     * count is a boxed Integer, so a row inserted without it stores null unless the column has a
     * default.
     */
    @TableField("count")
    private Integer count;
}
