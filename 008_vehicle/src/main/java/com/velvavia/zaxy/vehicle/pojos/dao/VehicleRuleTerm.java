/*
 * A scoring period with a start and end date and three point values: the period score, the
 * blacklist threshold and the learning points.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 计分周期
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_rule_term")
public class VehicleRuleTerm extends DaoBase {
    @TableField("name")
    private String name;
    @TableField("start_time")
    private Date startTime;
    @TableField("end_time")
    private Date endTime;
    @TableField("score")
    private Integer score;
    @TableField("blacklist_score")
    private Integer blacklistScore;
    @TableField("learning_score")
    private Integer learningScore;
    /**
     * exist = false makes MyBatis-Plus leave this field out of insert, update and select. It stays
     * null after loading unless code fills it in.
     */
    @TableField(exist = false)
    private Integer currentStatus;
}
