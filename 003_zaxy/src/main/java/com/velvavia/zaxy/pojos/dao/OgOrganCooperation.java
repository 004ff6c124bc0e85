package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @description: 组织关联表
 */
@Data
@TableName("og_organ_cooperation")
@EqualsAndHashCode(callSuper = true)
public class OgOrganCooperation extends DaoBase {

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

    /**
     * 是否启用
     */
    @TableField("is_used")
    private Integer isUsed;
}
