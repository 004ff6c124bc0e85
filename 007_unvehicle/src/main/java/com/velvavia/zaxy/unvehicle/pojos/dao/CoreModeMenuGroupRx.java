/*
 * Maps one row of the core_mode_menu_group_rx table for MyBatis-Plus. Each string field is bound
 * to the column named in its @TableField annotation, and the getters and setters pass values
 * through with no validation or conversion.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

@TableName("core_mode_menu_group_rx")
public class CoreModeMenuGroupRx extends DaoBase {

    @TableField("service")
    private String service;

    /**
     * Held as plain text; nothing here checks it against any group table.
     */
    @TableField("group_id")
    private String groupId;

    @TableField("menu_no")
    private String menuNo;

    /**
     * 权限操作
     */
    @TableField("actions")
    private String actions;

    /**
     * Stored as a free-form string; no allowed values are enforced in this class.
     */
    @TableField("menu_range")
    private String menuRange;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMenuNo() {
        return menuNo;
    }

    public void setMenuNo(String menuNo) {
        this.menuNo = menuNo;
    }

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public String getMenuRange() {
        return menuRange;
    }

    public void setMenuRange(String menuRange) {
        this.menuRange = menuRange;
    }
}
