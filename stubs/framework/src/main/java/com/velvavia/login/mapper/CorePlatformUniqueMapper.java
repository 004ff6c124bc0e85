// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.login.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.login.pojos.dao.CorePlatformUnique;

/** Stand-in for the missing shared framework. */
public interface CorePlatformUniqueMapper extends BaseMapper<CorePlatformUnique> {
}
