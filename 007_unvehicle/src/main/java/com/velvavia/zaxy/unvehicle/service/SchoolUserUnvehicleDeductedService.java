package com.velvavia.zaxy.unvehicle.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.unvehicle.mapper.SchoolUserUnvehicleDeductedMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.SchoolUserUnvehicleDeducted;

import org.springframework.stereotype.Service;

/**
 * 学校用户非机动车扣分 服务类
 */
@Service
public class SchoolUserUnvehicleDeductedService extends ServiceImpl<SchoolUserUnvehicleDeductedMapper, SchoolUserUnvehicleDeducted> {
}
