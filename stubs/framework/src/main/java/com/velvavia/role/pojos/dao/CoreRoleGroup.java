// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.role.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** Stand-in for the missing shared framework: a role. */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("core_role_group")
public class CoreRoleGroup extends DaoBase {
    private String name;
    private String type;
    private Integer isSystem;
    private Integer sort;
}
