/*
 * MyBatis-Plus entity for og_user in the organ schema, holding a user's number, name, sex, phone,
 * role id, id card and remark.
 */
package com.velvavia.zaxy.unvehicle.pojos.organ;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("velvavia_zaxy_organ.og_user")
public class OgUser extends DaoBase {
    private String no;
    private String name;
    private String sex;
    private String phone;
    private String roleId;
    private String idcard;
    private String remark;
    /**
     * The three exist = false fields are not columns, so MyBatis-Plus leaves them out of generated
     * SQL and they are filled only by code or queries that set them.
     */
    @TableField(exist = false)
    private String roleName;
    @TableField(exist = false)
    private String departmentNo;
    @TableField(exist = false)
    private String departmentName;
}
