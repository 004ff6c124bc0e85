package com.velvavia.zaxy.unvehicle.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.unvehicle.mapper.VmReservationPointMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationPoint;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 预约点服务类
 * </p>
 *
 */
@Service
public class VmReservationPointService extends ServiceImpl<VmReservationPointMapper, VmReservationPoint> {

}
