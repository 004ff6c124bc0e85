// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.role.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** Stand-in for the missing shared framework: a user's post (type, typeId, ext1). */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("core_role_user")
public class CoreRoleUser extends DaoBase {
    private String userId;
    private String type;
    private String typeId;
    private String ext1;
}
