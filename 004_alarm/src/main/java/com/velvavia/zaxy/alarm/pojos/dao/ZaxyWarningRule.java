/*
 * MyBatis-Plus entity for a warning rule. col keeps the chart columns as JSON text, while the
 * form-side WarningRuleDTO carries them as a typed cols list.
 */
package com.velvavia.zaxy.alarm.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 预警规则信息表
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("zaxy_warning_rule")
public class ZaxyWarningRule extends DaoBase {
    private String name;
    // 统计列，ModalShowDTO.ModelColVO 的 JSON 数组
    private String col;
    // month、year 或周期天数
    private String type;
    // 预警值
    private Integer value;
    // 周期起算时间
    private Date startTime;
}
