/*
 * Manages vehicle types and their per-role configuration. It covers saving with a duplicate-name
 * check, soft deletion, paged and full lists, per-type counts, and config and type lookups. Each
 * query built here filters on is_deleted = 0, so deleted types drop out of lists and name checks.
 * Several lookups go through custom mapper queries, whose tables use the aliases vvt and vvc.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.zaxy.unvehicle.mapper.VmVehicleTypeMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleConfig;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmVehicleType;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.PageTypeDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.vehicle.SaveTypeDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleConfigVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleCountTypeVo;
import com.velvavia.zaxy.unvehicle.pojos.vo.manager.VehicleTypeVo;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class VmVehicleTypeService extends ServiceImpl<VmVehicleTypeMapper, VmVehicleType> {

    /**
     * 保存车辆类型
     *
     * @param dto dto
     */
    public void saveType(SaveTypeDTO dto) {
        // An empty id counts as a new type, and only new types are checked for a name clash with
        // existing non-deleted types. Updates, where the id is present, skip the name check.
        VmVehicleType vmVehicleType = BeanUtil.copyProperties(dto, VmVehicleType.class);
        if (StrUtil.isEmpty(vmVehicleType.getId())) {
            VmVehicleType vmVehicleType1 = byName(vmVehicleType.getName());
            if (vmVehicleType1 != null) {
                throw new ApiException("此车辆类型已存在");
            }
        }
        // With an id, saveOrUpdate updates the row; without one, it inserts.
        saveOrUpdate(vmVehicleType);
    }

    /**
     * 删除车辆类型
     *
     * @param id id
     */
    public void delType(String id) {
        // An unknown id does nothing. A known one gets is_deleted = 1 and a fresh update time, and
        // the row stays in the table.
        VmVehicleType byId = getById(id);
        if (byId != null) {
            byId.setUpdateTime(DateUtil.date());
            byId.setIsDeleted(1);
            updateById(byId);
        }
    }

    /**
     * 车辆类型列表
     *
     * @param dto dto
     * @return {@link Page }<{@link VehicleTypeVo }>
     */
    public Page<VehicleTypeVo> pageType(PageTypeDTO dto) {
        QueryWrapper<VmVehicleType> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vvt.is_deleted", 0);
        // The paged list runs oldest first, while typeList() runs newest first.
        queryWrapper.orderByAsc("vvt.create_time");
        dto.likeColumns(queryWrapper, "vvt.name");
        Page<VehicleTypeVo> page = dto.pageObj();
        // The mapper fills the page object passed in, so its return value is not needed and that
        // same object is returned.
        this.getBaseMapper().pageType(page,queryWrapper);
        return page;
    }

    /**
     * 车辆类型列表
     *
     * @return {@link List }<{@link VmVehicleType }>
     */
    public List<VmVehicleType> typeList() {
        QueryWrapper<VmVehicleType> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.orderByDesc("create_time");
        return this.list(queryWrapper);
    }

    /**
     * 按名称查询
     *
     * @param name 名字
     */
    public VmVehicleType byName(String name) {
        QueryWrapper<VmVehicleType> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("name", name);
        queryWrapper.orderByDesc("create_time");
        // "limit 1" is added to the SQL, so getOne gets at most the newest matching row even when
        // several types share a name.
        queryWrapper.last("limit 1");
        return getOne(queryWrapper);
    }

    /**
     * 统计车辆类型数量
     */
    public List<VehicleCountTypeVo> countType() {
        return getBaseMapper().countType();
    }

    /**
     * 配置详情
     *
     * @return {@link List }<{@link VehicleConfigVo }>
     */
    public List<VehicleConfigVo> configList(String id,String keyword) {
        QueryWrapper<VmVehicleConfig> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vvc.is_deleted", 0);
        // Returns only the config rows of the given type. When a keyword is given, it narrows them
        // by role name.
        queryWrapper.eq("vvc.vehicle_type_id", id);
        if (StrUtil.isNotBlank(keyword)) {
            queryWrapper.like("vvc.role_name", keyword);
        }
        return getBaseMapper().typeDetail(queryWrapper);
    }

    /**
     * 车辆类型列表
     *
     * @return {@link List }<{@link com.velvavia.zaxy.unvehicle.pojos.vo.VehicleTypeVo }>
     */
    public List<com.velvavia.zaxy.unvehicle.pojos.vo.VehicleTypeVo> typeList(String roleId,String userId,String keyword) {
        // The deleted filter and the optional name keyword go in the wrapper. roleId and userId
        // are passed separately to the mapper query.
        QueryWrapper<com.velvavia.zaxy.unvehicle.pojos.vo.VehicleTypeVo> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vvt.is_deleted", 0);
        if (StrUtil.isNotBlank(keyword)) {
            queryWrapper.like("name", keyword);
        }
        return getBaseMapper().typeList(roleId,userId,queryWrapper);
    }


}
