/*
 * Maps one row of the vm_mode_term table through MyBatis-Plus. Lombok's @Data generates its
 * accessors, equals, hashCode and toString, and the Swagger annotations describe the fields in the
 * API model.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.Date;

/**
 * 模式周期表
 */
@Data
@TableName("vm_mode_term")
@ApiModel(value = "ltd-vehicle-management-domain-VmModeTerm")
public class VmModeTerm extends DaoBase{
    /**
     * 名称
     */
    @TableField(value = "`name`")
    @ApiModelProperty(value = "名称")
    private String name;

    /**
     * The start_time and end_time columns are read into java.util.Date values, so any time zone
     * handling depends on the JDBC driver and its settings.
     */
    @TableField(value = "start_time")
    @ApiModelProperty(value = "")
    private Date startTime;

    @TableField(value = "end_time")
    @ApiModelProperty(value = "")
    private Date endTime;

    /**
     * 周期分数
     */
    @TableField(value = "score")
    @ApiModelProperty(value = "周期分数")
    private Integer score;

    /**
     * 学习减分最大分数
     */
    @TableField(value = "study_reduce_max")
    @ApiModelProperty(value = "学习减分最大分数")
    private Integer studyReduceMax;

    @TableField(value = "duty_score")
    private Integer dutyScore;

    @TableField(value = "max_add_score")
    private Integer maxAddScore;

    /**
     * 自动重复生成，0否，1是
     */
    @TableField(value = "auto_repeat")
    @ApiModelProperty(value = "自动重复生成，0否，1是")
    private Integer autoRepeat;

    /**
     * 颜色
     */
    @TableField(value = "card_color")
    @ApiModelProperty(value = "颜色")
    private String cardColor;

    /**
     *  前缀
     */
    @TableField(value = "card_prefix")
    @ApiModelProperty(value = "前缀")
    private String cardPrefix;

    /**
     * Because exist = false, MyBatis-Plus leaves this field out of generated SQL, so it is never
     * read from or written to the table and starts at 0 on every new instance.
     */
    @TableField(exist = false)
    private Integer currentStatus = 0;
}
