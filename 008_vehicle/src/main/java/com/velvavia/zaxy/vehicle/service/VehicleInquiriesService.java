package com.velvavia.zaxy.vehicle.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.vehicle.mapper.VehicleInquiriesMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleInquiries;

import org.springframework.stereotype.Service;

/**
 * @description: 车辆问询服务
 */
@Service
public class VehicleInquiriesService extends ServiceImpl<VehicleInquiriesMapper, VehicleInquiries> {
}
