/*
 * Adds timeList, a query with no arguments that returns IncidentThresholdConfig rows, to the
 * inherited BaseMapper operations.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.IncidentThresholdConfig;

import java.util.List;

public interface IncidentThresholdConfigMapper extends BaseMapper<IncidentThresholdConfig> {

    List<IncidentThresholdConfig> timeList();
}
