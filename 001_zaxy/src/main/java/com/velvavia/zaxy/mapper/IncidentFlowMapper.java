/*
 * Exposes only the inherited BaseMapper operations for IncidentFlow rows and declares no queries
 * of its own.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.IncidentFlow;

public interface IncidentFlowMapper extends BaseMapper<IncidentFlow> {


}
