package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @description: 用户组织对接表
 */
@Data
@TableName("og_user_organ")
@EqualsAndHashCode(callSuper = true)
public class OgUserOrgan extends DaoBase {

    /**
     * 用户编号
     */
    @TableField("user_no")
    private String userNo;

    /**
     * 组织号
     */
    @TableField("organ_no")
    private String organNo;
}
