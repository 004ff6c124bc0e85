/*
 * MyBatis-Plus entity for zaxy_statistics_record: four plain string columns, with the shared
 * fields inherited from DaoBase.
 */
package com.velvavia.zaxy.alarm.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 逐笔报表信息表: one warning rule hit.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("zaxy_statistics_record")
public class ZaxyStatisticsRecord extends DaoBase {
    private String source;
    private String content;
    private String period;
    private String remark;
}
