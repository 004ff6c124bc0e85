package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.VpVehicleChargeMapper;
import com.velvavia.zaxy.pojos.dao.VpVehicleCharge;

import org.springframework.stereotype.Service;

/**
 * 车辆服务。
 */
@Service
public class VpVehicleService extends ServiceImpl<VpVehicleChargeMapper, VpVehicleCharge> {
}
