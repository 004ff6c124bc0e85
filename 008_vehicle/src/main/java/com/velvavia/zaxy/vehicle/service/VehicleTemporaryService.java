/*
 * Maintains temporary vehicle records (VehicleTemporary): filtered paging, add, edit and soft
 * delete. Add and edit both resolve a VehicleType and store its name on the record, add by looking
 * the type up by name and edit by id. As a result, the stored type name follows the type table
 * rather than the caller's input.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.vehicle.mapper.VehicleTemporaryMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTemporary;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleType;
import com.velvavia.zaxy.vehicle.pojos.dto.TemporaryAddDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.TemporaryEditDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.TemporaryPageDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTemporaryVo;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 临时车 服务实现类
 * </p>
 *
 */
@Service
public class VehicleTemporaryService extends ServiceImpl<VehicleTemporaryMapper, VehicleTemporary> {

    @Resource
    VehicleTypeService vehicleTypeService;

    public Page<VehicleTemporaryVo> temporaryPage(TemporaryPageDTO dto) {

        // The end time range, type id and plate filters come from the DTO through TQueryWrapper's
        // NotEmpty helpers; results are newest first and grouped by vt.id so each record appears
        // once.
        QueryWrapper<VehicleTemporary> queryWrapper = new TQueryWrapper<VehicleTemporary>()
                .betweenNotEmpty("vt.end_time", dto.getStartTime(), dto.getEndTime())
                .eqNotEmpty("vt.vehicle_type_id", dto.getVehicleTypeId())
                .eqNotEmpty("vt.car_no", dto.getCarNo())
                .eq("vt.is_deleted", 0)
                .orderByDesc("vt.create_time")
                .groupBy("vt.id");
        // Adds the keyword search over plate, name, phone, type name and remark.
        dto.likeColumns(queryWrapper, "vt.car_no", "vt.name", "vt.phone", "vt.vehicle_type_name", "vt.remark");
        return baseMapper.temporaryPage(dto.pageObj(), queryWrapper);
    }

    public void temporaryEdit(TemporaryEditDTO dto) {
        VehicleTemporary vehicleTemporary = BeanUtil.copyProperties(dto, VehicleTemporary.class);
        //修改车类型id和名称生效
        VehicleType vehicleType = vehicleTypeService.getById(dto.getVehicleTypeId());
        vehicleTemporary.setVehicleTypeName(vehicleType.getName());
        //修改只能是临时车管理添加的临时车
        vehicleTemporary.setSource("临时车管理添加");
        // A blank area list is stored as "all".
        if (StrUtil.isBlank(dto.getAreaIds())) vehicleTemporary.setAreaIds("all");
        // Inserts when the copied entity has no id; otherwise it updates the row with that id, or
        // inserts one if no such row exists.
        saveOrUpdate(vehicleTemporary);
    }

    public void temporaryDel(String id) {

        // Loads the full row and writes it back with is_deleted = 1, so the record is kept.
        VehicleTemporary byId = getById(id);
        byId.setIsDeleted(1);
        updateById(byId);
    }

    public void temporaryAdd(TemporaryAddDTO dto) {
        // MyBatis-Plus getOne throws by default if more than one non-deleted type has this name.
        VehicleType one = vehicleTypeService.getOne(new TLambdaQueryWrapper<VehicleType>()
                .eq(VehicleType::getIsDeleted, 0)
                .eq(VehicleType::getName, dto.getVehicleTypeName())
        );

        VehicleTemporary vehicleTemporary = BeanUtil.copyProperties(dto, VehicleTemporary.class);
        // With no match, this throws a validation exception with the requested type name filled
        // into the "{}" placeholder.
        Validator.validateNotNull(one, "车辆类型不存在: {}", dto.getVehicleTypeName());
        // The type id and name come from the stored type, not from the DTO.
        vehicleTemporary.setVehicleTypeId(one.getId());
        vehicleTemporary.setVehicleTypeName(one.getName());
        vehicleTemporary.setSource(dto.getSource());

        saveOrUpdate(vehicleTemporary);

        // Logs the saved entity through its toString.
        LogFactory.get().info("添加临时车"+vehicleTemporary);
    }
}
