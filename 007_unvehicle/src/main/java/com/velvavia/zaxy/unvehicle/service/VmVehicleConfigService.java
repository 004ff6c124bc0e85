/*
 * Stores a limit per role for each vehicle type. saveConfig upserts a whole list: for each entry,
 * byConfig finds the existing non-deleted row for that role and vehicle type, and its id is reused
 * so the batch updates that row instead of inserting a duplicate. saveVehicleConfig saves a single
 * entry and rejects a new one whose pair already exists. delConfig only sets the deleted flag, and
 * since byConfig ignores deleted rows, a deleted pair can be added again.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.zaxy.unvehicle.mapper.VmVehicleConfigMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleConfig;
import com.velvavia.zaxy.unvehicle.pojos.dto.config.SaveConfigDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.config.SaveDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.VehicleConfigDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class VmVehicleConfigService extends ServiceImpl<VmVehicleConfigMapper, VmVehicleConfig> {
    public void saveConfig(SaveDTO dto){
        List<VmVehicleConfig> configList = new ArrayList<>();
        for (VehicleConfigDTO config : dto.getConfigList()) {
           // Entries with a null limit are skipped entirely. Any existing row for that role is
           // neither changed nor deleted.
           if (config.getLimit() != null){
               VmVehicleConfig vmVehicleConfig = new VmVehicleConfig();
               vmVehicleConfig.setVehicleTypeId(dto.getVehicleTypeId());
               // Runs one query for each entry in the list.
               VmVehicleConfig byConfig = byConfig(config.getEnumUserTag(), dto.getVehicleTypeId());
               if (byConfig != null){
                   vmVehicleConfig.setId(byConfig.getId());
               }
               vmVehicleConfig.setRoleId(config.getEnumUserTag());
               vmVehicleConfig.setLimit(config.getLimit());
               configList.add(vmVehicleConfig);
           }
        }
        // Rows that carry a reused id are updated, and rows without an id are inserted.
        this.saveOrUpdateBatch(configList);
    }

    public VmVehicleConfig byConfig(String roleId, String vehicleTypeId) {
        QueryWrapper<VmVehicleConfig> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("vehicle_type_id", vehicleTypeId);
        queryWrapper.eq("role_id", roleId);
        // "limit 1" keeps getOne from throwing when several matching rows exist, because getOne
        // throws by default on more than one result.
        queryWrapper.last("limit 1");
        return this.getOne(queryWrapper);
    }

    public void delConfig(String id) {
        // Only id and isDeleted are set, and updateById writes only non-null fields, so the other
        // columns are left unchanged. An unknown id updates no rows.
        VmVehicleConfig vmVehicleConfig = new VmVehicleConfig();
        vmVehicleConfig.setId(id);
        vmVehicleConfig.setIsDeleted(1);
        this.updateById(vmVehicleConfig);

    }

    public void saveVehicleConfig(SaveConfigDTO dto){
        // The existing-pair check runs only for new rows, those with a blank id. Saves that carry
        // an id go straight to saveOrUpdate.
        if (StrUtil.isEmpty(dto.getId())){
            VmVehicleConfig byConfig = byConfig(dto.getRoleId(), dto.getVehicleTypeId());
            if (ObjectUtil.isNotEmpty(byConfig)){
                throw new ApiException("该配置已存在，请勿重复添加");
            }
        }
        VmVehicleConfig vmVehicleConfig = new VmVehicleConfig();
        BeanUtil.copyProperties(dto, vmVehicleConfig);
        this.saveOrUpdate(vmVehicleConfig);
    }
}
