/*
 * Keeps vehicle-use permissions per role and vehicle type. It lists a type's active entries,
 * soft-deletes one by id, and upserts one so each role-and-type pair keeps a single active row.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.vehicle.mapper.VehicleLimitMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleLimit;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleLimitDTO;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 用车权限服务
 */
@Service
public class VehicleLimitService extends ServiceImpl<VehicleLimitMapper, VehicleLimit> {
    public List<VehicleLimit> limitList(String id) {
        return list(Wrappers.lambdaQuery(VehicleLimit.class)
                .eq(VehicleLimit::getVehicleTypeId,id)
                .eq(DaoBase::getIsDeleted,0));
    }

    public void limitDel(String id) {
        update(Wrappers.lambdaUpdate(VehicleLimit.class)
                .eq(DaoBase::getId,id)
                .set(DaoBase::getIsDeleted,1));
    }

    public void limitEdit(VehicleLimitDTO dto) {
        VehicleLimit vehicleLimit = BeanUtil.copyProperties(dto, VehicleLimit.class);
        // If an active row already exists for this role and vehicle type, its id replaces any id
        // from the dto, so saveOrUpdate overwrites that row. Otherwise the dto's own id, if any,
        // decides between insert and update.
        VehicleLimit limit = getOne(Wrappers.lambdaQuery(VehicleLimit.class)
                .eq(DaoBase::getIsDeleted,0)
                .eq(VehicleLimit::getRoleId,dto.getRoleId())
                .eq(VehicleLimit::getVehicleTypeId,dto.getVehicleTypeId())
                .last("limit 1")
        );
        if(limit != null){
            vehicleLimit.setId(limit.getId());
        }
        saveOrUpdate(vehicleLimit);
    }
}
