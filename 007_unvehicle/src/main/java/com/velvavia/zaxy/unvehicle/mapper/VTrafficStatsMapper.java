/*
 * MyBatis-Plus mapper offering only the inherited BaseMapper operations for VTrafficStats.
 */
package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VTrafficStats;

public interface VTrafficStatsMapper extends BaseMapper<VTrafficStats> {

}
