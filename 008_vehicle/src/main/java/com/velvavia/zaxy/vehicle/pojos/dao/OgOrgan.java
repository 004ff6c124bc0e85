/*
 * Maps rows of og_organ, read here only by no and name. The schema-qualified table name lets this
 * service read that table from another schema.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 组织机构 (in the organ schema)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("velvavia_zaxy_organ.og_organ")
public class OgOrgan extends DaoBase {
    @TableField("no")
    private String no;
    @TableField("name")
    private String name;
}
