/*
 * Keeps park settings beyond the basic park record: entry and exit rules per vehicle type, and
 * charging rules. updateInoutByPark replaces a park's whole rule set inside a transaction, so a
 * failed insert keeps the old rows. chargeSave requires at least one rule and a rule set that
 * passes time validation. It then stores the rules as JSON on the charge entity, inserting or
 * updating depending on whether an id was supplied. Both mappers are also exposed through getters
 * for other callers.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.config.TimeValidator;
import com.velvavia.zaxy.mapper.VfParkChargeMapper;
import com.velvavia.zaxy.mapper.VfParkInoutMapper;
import com.velvavia.zaxy.mapper.VfParkMapper;
import com.velvavia.zaxy.pojos.dao.VfPark;
import com.velvavia.zaxy.pojos.dao.VfParkCharge;
import com.velvavia.zaxy.pojos.dao.VfParkInout;
import com.velvavia.zaxy.pojos.dto.ChargeRuleJson;
import com.velvavia.zaxy.pojos.dto.ChargeSavedDTO;
import com.velvavia.zaxy.pojos.vo.inout.ParkInoutSaveDTO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VfParkService extends TsServiceBase<VfParkMapper, VfPark> {

    @Resource
    VfParkChargeMapper vfParkChargeMapper;

    @Resource
    VfParkInoutMapper vfParkInoutMapper;

    /**
     * 重置停车场各车辆类型的进出规则
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateInoutByPark(ParkInoutSaveDTO saveDTO) {
        // All existing rules are removed first, so the types list becomes the complete set; an
        // empty list leaves the park with no rules.
        vfParkInoutMapper.delete(new QueryWrapper<VfParkInout>().eq("park_id", saveDTO.getParkId()));
        for (ParkInoutSaveDTO.InoutVehicleVO vehicleVO:saveDTO.getTypes()) {
            VfParkInout vfParkInout = new VfParkInout();
            vfParkInout.setParkId(saveDTO.getParkId());
            vfParkInout.setRemark(vehicleVO.getRemark());
            vfParkInout.setVehicleTypeId(vehicleVO.getVehicleTypeId());
            vfParkInout.setExceedCount(vehicleVO.getExceedCount());
            vfParkInout.setRuleType(vehicleVO.getRuleType());

            vfParkInoutMapper.insert(vfParkInout);
        }
    }


    /**
     * 编辑保存收费规则
     */
    public void chargeSave(ChargeSavedDTO dto){
        List<ChargeRuleJson> list = dto.getRuleJson();
        // An empty rule list is rejected before the time periods are checked.
        if (list.size() == 0){
            throw new ApiException("最少需要一组收费规则");
        }
        // Anything is saved only if TimeValidator accepts the periods; otherwise control falls
        // through to the exception at the end.
        if(TimeValidator.validateTimePeriods(dto.getRuleJson())){
            VfParkCharge vfParkCharge = BeanUtil.copyProperties(dto, VfParkCharge.class);
            // The rule list is kept as a single JSON string column.
            String toJSONString = JSON.toJSONString(dto.getRuleJson());
            vfParkCharge.setRuleJson(toJSONString);
            // No id means a new charge rule, so it is inserted rather than updated.
            if(StrUtil.isEmpty(vfParkCharge.getId())){
                vfParkChargeMapper.insert(vfParkCharge);
            }else{
                // MyBatis-Plus updateById skips null fields by default, so blanks become empty
                // strings to let a cleared tag or remark overwrite the stored value.
                if(StrUtil.isEmpty(vfParkCharge.getVehicleTagId())){
                    vfParkCharge.setVehicleTagId("");
                }
                if(StrUtil.isEmpty(vfParkCharge.getRemark())){
                    vfParkCharge.setRemark("");
                }
                vfParkChargeMapper.updateById(vfParkCharge);
            }
            return;
        }
        throw new ApiException("时间段格式不正确无效，未满足24小时");
    }

    public VfParkChargeMapper getVfParkChargeMapper() {
        return vfParkChargeMapper;
    }

    public VfParkInoutMapper getVfParkInoutMapper() {
        return vfParkInoutMapper;
    }
}
