/*
 * Declares the MyBatis-Plus service contract for VTrafficStats records and adds no methods.
 */
package com.velvavia.zaxy.unvehicle.service.impl;

import com.baomidou.mybatisplus.extension.service.IService;
import com.velvavia.zaxy.unvehicle.pojos.dao.VTrafficStats;

public interface VTrafficStatsService extends IService<VTrafficStats> {
}
