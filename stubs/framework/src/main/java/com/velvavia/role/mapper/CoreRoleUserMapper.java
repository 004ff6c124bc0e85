// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.role.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.role.pojos.dao.CoreRoleUser;

/** Stand-in for the missing shared framework. */
public interface CoreRoleUserMapper extends BaseMapper<CoreRoleUser> {
}
