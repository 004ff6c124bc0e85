/*
 * Exposes MyBatis-Plus's generic CRUD and query operations for FcJaOftenWhite through
 * FcJaOftenWhiteMapper, adding nothing of its own.
 */
package com.velvavia.zaxy.vehicle.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.vehicle.mapper.FcJaOftenWhiteMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.FcJaOftenWhite;

import org.springframework.stereotype.Service;

@Service
public class FcJaOftenWhiteService extends ServiceImpl<FcJaOftenWhiteMapper, FcJaOftenWhite> {
}
