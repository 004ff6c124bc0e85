/*
 * Manages park entrances: they are created and updated by copying EntranceDto fields onto the
 * entity and deleted by id. Entrances, and the device gates of a park, are listed by filtering on
 * a park id.
 */
package com.velvavia.zaxy.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.VfDeviceGateMapper;
import com.velvavia.zaxy.mapper.VfParkEntranceMapper;
import com.velvavia.zaxy.pojos.dao.VfDeviceGate;
import com.velvavia.zaxy.pojos.dao.VfParkEntrance;
import com.velvavia.zaxy.pojos.dto.EntranceDto;
import com.velvavia.zaxy.service.VfParkEntranceService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class VfParkEntranceServiceImpl extends ServiceImpl<VfParkEntranceMapper, VfParkEntrance> implements VfParkEntranceService {


    @Resource
    private VfParkEntranceMapper vfParkEntranceMapper;
    @Resource
    private VfDeviceGateMapper vfDeviceGateMapper;

    @Override
    public boolean saveEntrance(EntranceDto entranceDto) {
        VfParkEntrance vfParkEntrance = BeanUtil.copyProperties(entranceDto, VfParkEntrance.class);
        // Returns true only when a row was inserted.
        return vfParkEntranceMapper.insert(vfParkEntrance) > 0;
    }

    @Override
    public boolean delEntrance(String id) {
        // Returns false when no entrance has that id.
        return vfParkEntranceMapper.deleteById(id) > 0;
    }

    @Override
    public boolean setEntrance(EntranceDto entranceDto) {
        VfParkEntrance vfParkEntrance = BeanUtil.copyProperties(entranceDto, VfParkEntrance.class);
        // updateById targets the id carried in the DTO, so the DTO must hold the existing
        // entrance's id. It returns false when no row matches.
        return vfParkEntranceMapper.updateById(vfParkEntrance) > 0;
    }

    @Override
    public List<VfParkEntrance> getEntrance(String id) {
        LambdaQueryWrapper<VfParkEntrance> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        // The argument is compared with parkId, not the entrance's own id, so this gives the same
        // list as getEntranceByParkId.
        lambdaQueryWrapper.eq(VfParkEntrance::getParkId, id);
        return vfParkEntranceMapper.selectList(lambdaQueryWrapper);

    }
    @Override
    public List<VfParkEntrance> getEntranceByParkId(String parkId) {
        LambdaQueryWrapper<VfParkEntrance> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(VfParkEntrance::getParkId, parkId);
        return vfParkEntranceMapper.selectList(lambdaQueryWrapper);
    }

    @Override
    public List<VfDeviceGate> getDeviceGateList(String parkId) {
        LambdaQueryWrapper<VfDeviceGate> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        // Lists gate devices for the park, with no further filtering.
        lambdaQueryWrapper.eq(VfDeviceGate::getParkId,parkId);
        return vfDeviceGateMapper.selectList(lambdaQueryWrapper);
    }
}
