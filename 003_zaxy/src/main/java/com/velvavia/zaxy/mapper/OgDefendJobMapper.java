/*
 * MyBatis-Plus mapper for OgDefendJob offering only the inherited BaseMapper operations.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.OgDefendJob;

public interface OgDefendJobMapper extends BaseMapper<OgDefendJob> {
}
