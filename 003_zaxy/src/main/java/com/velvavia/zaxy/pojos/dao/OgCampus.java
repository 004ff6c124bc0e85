package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @description: 校区表
 */
@Data
@TableName("og_campus")
@EqualsAndHashCode(callSuper = true)
public class OgCampus extends DaoBase {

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
     * 备注
     */
    @TableField("remark")
    private String remark;
}
