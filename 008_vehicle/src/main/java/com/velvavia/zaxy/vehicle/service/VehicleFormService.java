/*
 * Maintains the forms attached to a flow through their flowId: soft deletion, listing a flow's
 * live forms, and create-or-update from a DTO.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.vehicle.mapper.VehicleFormMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleForm;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleFormDTO;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class VehicleFormService extends ServiceImpl<VehicleFormMapper, VehicleForm> {

    /**
     * @description: 删除表单
     */
    public void del(String id) {
        // Marks the form deleted instead of removing it, so formList stops returning it; an
        // unknown id updates nothing.
        update(Wrappers.lambdaUpdate(VehicleForm.class)
                .eq(VehicleForm::getId,id)
                .set(VehicleForm::getIsDeleted,1));
    }

    /**
     * @description: 表单列表
     */
    public List<VehicleForm> formList(String flowId) {
        // Every non-deleted form of the flow, unpaged and in no set order; a flow without forms
        // gives an empty list.
        return list(Wrappers.<VehicleForm>lambdaQuery(VehicleForm.class)
                .eq(VehicleForm::getIsDeleted,0)
                .eq(VehicleForm::getFlowId,flowId));
    }

    /**
     * @description: 编辑新建
     */
    public void edit(VehicleFormDTO dto) {
        // A null id inserts a new form; otherwise saveOrUpdate updates the form with that id.
        VehicleForm vehicleForm = BeanUtil.copyProperties(dto, VehicleForm.class);
        saveOrUpdate(vehicleForm);
    }

}
