package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @description: 机构或组织成员关联表
 */
@Data
@TableName("og_organ_cooperation_user")
@EqualsAndHashCode(callSuper = true)
public class OgOrganCooperationUser extends DaoBase {

    /**
     * 合作单位编号
     */
    @TableField("cooperation_no")
    private String cooperationNo;

    /**
     * 用户id
     */
    @TableField("user_id")
    private String userId;
}
