/*
 * Maps one row of the core_user_menu table for MyBatis-Plus, tying a user id to a menu group id
 * plus an organ number and organ range. Each field is bound to the column in its @TableField
 * annotation, and the accessors copy values with no checks.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

/**
 * Extends DaoBase, so its inherited fields persist alongside these columns.
 */
@TableName("core_user_menu")
public class CoreUserMenu extends DaoBase {

    /**
     * Not validated here, so a row may be saved with a null user.
     */
    @TableField("user_id")
    private String userId;

    /**
     * 目录组id
     */
    @TableField("menu_group_id")
    private String menuGroupId;

    /**
     * 机构者信息id
     */
    @TableField("organ_no")
    private String organNo;

    /**
     * 机构或公司范围
     */
    @TableField("organ_range")
    private String organRange;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMenuGroupId() {
        return menuGroupId;
    }

    public void setMenuGroupId(String menuGroupId) {
        this.menuGroupId = menuGroupId;
    }

    public String getOrganNo() {
        return organNo;
    }

    public void setOrganNo(String organNo) {
        this.organNo = organNo;
    }

    public String getOrganRange() {
        return organRange;
    }

    public void setOrganRange(String organRange) {
        this.organRange = organRange;
    }
}
