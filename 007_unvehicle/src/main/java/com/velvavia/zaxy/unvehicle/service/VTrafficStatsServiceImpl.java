/*
 * Provides the standard MyBatis-Plus CRUD service for VTrafficStats rows through
 * VTrafficStatsMapper, registered as the VTrafficStatsService bean with no methods of its own.
 */
package com.velvavia.zaxy.unvehicle.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.unvehicle.mapper.VTrafficStatsMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VTrafficStats;
import com.velvavia.zaxy.unvehicle.service.impl.VTrafficStatsService;

import org.springframework.stereotype.Service;

@Service
public class VTrafficStatsServiceImpl extends ServiceImpl<VTrafficStatsMapper, VTrafficStats> implements VTrafficStatsService {

}
