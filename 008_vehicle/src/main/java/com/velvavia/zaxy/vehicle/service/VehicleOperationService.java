/*
 * Exposes MyBatis-Plus's generic CRUD and query operations for VehicleOperation through
 * VehicleOperationMapper, adding nothing of its own.
 */
package com.velvavia.zaxy.vehicle.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.vehicle.mapper.VehicleOperationMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleOperation;

import org.springframework.stereotype.Service;

@Service
public class VehicleOperationService extends ServiceImpl<VehicleOperationMapper, VehicleOperation> {
}
