/*
 * Spring service exposing the standard MyBatis-Plus CRUD operations for vehicle operation records.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.VehicleOperationMapper;
import com.velvavia.zaxy.pojos.dao.VehicleOperation;

import org.springframework.stereotype.Service;

@Service
public class VehicleOperationService extends ServiceImpl<VehicleOperationMapper, VehicleOperation> { }
