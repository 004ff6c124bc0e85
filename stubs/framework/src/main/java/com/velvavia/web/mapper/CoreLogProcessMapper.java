// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.web.pojos.dao.CoreLogProcess;

/** Stand-in for the missing shared framework. */
public interface CoreLogProcessMapper extends BaseMapper<CoreLogProcess> {
}
