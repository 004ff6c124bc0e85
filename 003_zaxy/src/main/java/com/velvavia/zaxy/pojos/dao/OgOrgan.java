package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @description: 机构表
 */
@Data
@TableName("og_organ")
@EqualsAndHashCode(callSuper = true)
public class OgOrgan extends DaoBase {

    /**
     * 编号
     */
    @TableField("no")
    private String no;

    /**
     * 名称
     */
    @TableField("name")
    private String name;

    /**
     * 上级编号
     */
    @TableField("parent_no")
    private String parentNo;

    /**
     * 等级 1 学院 2 专业 3 班级
     */
    @TableField("level")
    private Integer level;

    /**
     * 类型
     */
    @TableField("type")
    private Integer type;

    /**
     * 是否启用
     */
    @TableField("is_used")
    private Integer isUsed;

    /**
     * 排序
     */
    @TableField("sort")
    private Double sort;
}
