// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.pojos;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the missing shared framework: base of every entity. The id is a snowflake string,
 * create/update time and is_deleted are filled on insert when left empty; soft delete is done by hand.
 */
@Data
public class DaoBase implements Serializable {
    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT)
    private Date updateTime;

    @TableField(fill = FieldFill.INSERT)
    private Integer isDeleted;
}
