/*
 * Maintains card types: saving from a DTO, soft-deleting by id, and toggling the isOpen flag.
 * importCard and vehicleCardCount in the card service only consider types whose is_deleted is 0.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.unvehicle.mapper.VmVehicleCardTypeMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleCardType;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.SaveCardDto;

import org.springframework.stereotype.Service;

@Service
public class VmVehicleCardTypeService extends ServiceImpl<VmVehicleCardTypeMapper, VmVehicleCardType> {
    public String addVehicleCardType(SaveCardDto dto) {
        VmVehicleCardType vmVehicleCardType = BeanUtil.copyProperties(dto, VmVehicleCardType.class);
        // saveOrUpdate inserts when the copied id is empty, and otherwise updates the row with
        // that id.
        saveOrUpdate(vmVehicleCardType);
        return "";
    }

    public String delVehicleCard(IdDTO dto) {
        VmVehicleCardType byId = getById(dto.getId());
        if (ObjectUtil.isEmpty(byId)){
            throw new ApiException("不存在该卡片类型");
        }
        // This is a soft delete, so the type can no longer be matched when importing cards.
        byId.setIsDeleted(1);
        this.updateById(byId);
        return "删除成功";
    }

    /**
     * Loads the type, flips isOpen between 0 and 1, and writes it back. An unknown id throws
     * ValidateException.
     */
    public void changeCardApplyOpen(String id) {
        VmVehicleCardType cardType = getById(id);
        Validator.validateNotEmpty(cardType, "不存在该卡片类型");
        //取反 1改0 0改1
        cardType.setIsOpen(1-cardType.getIsOpen());
        updateById(cardType);
    }
}
