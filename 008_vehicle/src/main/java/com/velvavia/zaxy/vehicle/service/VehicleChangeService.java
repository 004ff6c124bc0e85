/*
 * Handles vehicle change requests, renewal requests and jgl applications, all stored as
 * VehicleChange rows told apart by their type and moved from status "wait" to a reviewed or
 * "cancel" status. The submit methods create rows in "wait", and the page and detail queries read
 * them joined with vehicle-user data through the mapper. changeCancel may write a stored plate
 * number back onto the vehicle. jglExamine records the review, tags the vehicle on success and
 * messages the owner through the two injected services.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.comparator.CompareUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.mapper.VehicleChangeMapper;
import com.velvavia.zaxy.vehicle.mapper.VehicleUserMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleChange;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUser;
import com.velvavia.zaxy.vehicle.pojos.dto.ChangeVehicleDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.ExamineDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.JglApplyDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleRenewalDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.ChangeExamineVO;
import com.velvavia.zaxy.vehicle.pojos.vo.vehicleChangeVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description: 车辆变更服务
 */
@Service
public class VehicleChangeService extends ServiceImpl<VehicleChangeMapper, VehicleChange> {
    @Resource
    VehicleUserMapper vehicleUserMapper;
    @Resource
    VehicleTagRxService vehicleTagRxService;
    @Resource
    VehicleUserMessageService vehicleUserMessageService;

    /**
     * @description: 车辆变更/重办分页
     */
    public Page<ChangeExamineVO> changePage(Integer status, PageDTO dto, String id, String type) {
        // The vc and vu prefixes must match the table aliases used by the mapper's changePage and
        // detail queries.
        QueryWrapper<VehicleChange> wrapper = new QueryWrapper<>();
        // Status 0 keeps only pending "wait" rows, 1 keeps every row that is not "wait", and null
        // or any other value adds no status filter.
        if (ObjectUtil.equal(status, 0)) wrapper.eq("vc.status", "wait");
        else if (ObjectUtil.equal(status, 1)) wrapper.ne("vc.status", "wait");
        wrapper.eq(StrUtil.isNotEmpty(id), "vc.id", id);
        if (StrUtil.isNotEmpty(type)) {
            // Type "change" matches both temporary and permanent ("forever-change") changes; any
            // other non-empty type is matched exactly.
            if (StrUtil.equals("change", type)) wrapper.in("vc.type", "change", "forever-change");
            else wrapper.eq("vc.type", type);
        }
        // Only jgl queries get a vc.is_deleted condition; no such condition is added for other
        // types.
        if (StrUtil.equals("jgl", type)) {
            wrapper.eq("vc.is_deleted", 0);
        }
        wrapper.orderByDesc("vc.create_time");
        // Newest first; the page DTO adds its keyword search over vu.name, vu.car_no and vu.no.
        dto.likeColumns(wrapper, "vu.name", "vu.car_no", "vu.no");
        return baseMapper.changePage(dto.pageObj(), wrapper);
    }

    /**
     * @description: 获取申请详情
     */
    public ChangeExamineVO changeDetail(String vehicle, String type) {
        // Picks the single newest request of a non-deleted vehicle; last() appends "limit 1"
        // verbatim to the SQL.
        QueryWrapper<VehicleChange> queryWrapper = new QueryWrapper<VehicleChange>()
                .eq("vu.is_deleted", 0)
                .eq("vu.id", vehicle)
                .orderByDesc("vc.create_time")
                .last("limit 1");
        // Only type "renewal" uses the renewal query; null or any other type uses the change
        // query.
        if (StrUtil.equals("renewal", type)) return baseMapper.renewalDetail(queryWrapper);
        else return baseMapper.changeDetail(queryWrapper);
    }

    /**
     * @description: 重办
     */
    public void renewal(VehicleRenewalDTO dto) {
        String vehicleId = dto.getVehicleId();
        // The vehicle must exist and not be soft-deleted; its current plate number is copied into
        // the request, which keeps the plate as it was at submission.
        VehicleUser vehicleUser = vehicleUserMapper.selectOne(new QueryWrapper<VehicleUser>().eq("id", vehicleId).eq("is_deleted", 0));
        if (vehicleUser == null) throw new ApiException("车辆已不存在！");
        VehicleChange vehicleChange = new VehicleChange();
        vehicleChange.setVehicleId(vehicleUser.getId());
        vehicleChange.setFormBody(dto.getFormBody());
        vehicleChange.setCarNo(vehicleUser.getCarNo());
        vehicleChange.setStatus("wait");
        vehicleChange.setType("renewal");
        save(vehicleChange);
    }

    /**
     * @description: 变更
     */
    public void changeVehicle(ChangeVehicleDTO dto) {
        // Only temporary changes (type "change") need both start and expire times;
        // "forever-change" and other types skip this check.
        if (StrUtil.equals("change", dto.getChangeType()) && (ObjectUtil.isNull(dto.getStartTime()) || ObjectUtil.isNull(dto.getExpireTime())))
            throw new ApiException("临时变更的开始时间和结束时间不可为空！");
        // Other fields are copied from the DTO by property name; status, type and useStatus are
        // then overwritten whatever the DTO held.
        VehicleChange vehicleChange = BeanUtil.copyProperties(dto, VehicleChange.class);
        vehicleChange.setStatus("wait");
        vehicleChange.setType(dto.getChangeType());
        vehicleChange.setUseStatus(0);
        save(vehicleChange);
    }

    /**
     * @description: 车辆变更/重办撤销
     */
    public void changeCancel(IdDTO dto) {
        VehicleChange byId = getById(dto.getId());
        if (byId == null) throw new ApiException("撤销记录不存在");
        byId.setStatus("cancel");
        updateById(byId);
        // useStatus null, 0 or 2 leaves the vehicle untouched; any other value, for example 1,
        // writes this request's stored plate number back onto the vehicle.
        if (byId.getUseStatus() == null || byId.getUseStatus() == 0 || byId.getUseStatus() == 2) {
            // 不修改车牌号
        } else {
            VehicleUser vehicleUser = vehicleUserMapper.selectById(byId.getVehicleId());
            vehicleUser.setCarNo(byId.getCarNo());
            vehicleUserMapper.updateById(vehicleUser);
        }
    }

    /**
     * @description: 教工路认定申请
     */
    public void jglApply(JglApplyDTO dto) {
        // 判断是不是有这个车辆存在
        VehicleUser vehicleUser = vehicleUserMapper.selectById(dto.getVehicleId());
        // Unlike renewal, this lookup by id does not check is_deleted.
        if (vehicleUser == null) throw new ApiException("没有该车辆");
        VehicleChange vehicleChange = BeanUtil.copyProperties(dto, VehicleChange.class);
        vehicleChange.setStatus("wait");
        // A blank id means a new application, so type and vehicle are set here and saveOrUpdate
        // inserts; with an id, the DTO's fields overwrite the stored row and its status returns to
        // "wait".
        if (StrUtil.isBlank(dto.getId())) {
            vehicleChange.setType("jgl");
            vehicleChange.setVehicleId(vehicleUser.getId());
        }
        saveOrUpdate(vehicleChange);
    }

    /**
     * @description: 教工路审批
     */
    @Transactional(rollbackFor = Exception.class)
    public void jglExamine(ExamineDTO dto, TokenBean bean) {
        // 修改审批表状态
        VehicleChange change = getById(dto.getId());
        if (change == null) throw new ApiException("审批记录不存在");
        // Copies the review outcome, including status, onto the stored row; @Transactional rolls
        // this update back if tagging or messaging later throws.
        BeanUtil.copyProperties(dto, change);
        updateById(change);
        // 给车辆添加“教工路认定”标签
        VehicleUser vehicleUser = vehicleUserMapper.selectById(change.getVehicleId());
        // Only status "succeed" adds the vehicle_tag_jgl tag; the owner is messaged for every
        // outcome, with the passed wording only for "succeed".
        if (StrUtil.equals(dto.getStatus(), "succeed")) vehicleTagRxService.addTag(change.getVehicleId(), "vehicle_tag_jgl", vehicleUser.getUserId(), bean);
        // 推送消息
        vehicleUserMessageService.addMessage(vehicleUser.getUserId(), StrUtil.format("您的车辆({})教工路认定申请审核{}", vehicleUser.getCarNo(), StrUtil.equals(dto.getStatus(), "succeed") ? "已通过" : "未通过"), "jglExamine", dto.getId());
    }

    /**
     * @description: 获取车辆的变更/重办列表
     */
    public vehicleChangeVo vehicleChangeList(String vehicleId){
        vehicleChangeVo result = new vehicleChangeVo();
        // Non-deleted requests of the vehicle, grouped by type; groups other than change,
        // forever-change and renewal, such as jgl, are left out of the result.
        List<VehicleChange> changeList = this.list(Wrappers.lambdaQuery(VehicleChange.class)
                .eq(VehicleChange::getIsDeleted,0)
                .eq(VehicleChange::getVehicleId,vehicleId)
                .orderByDesc(VehicleChange::getCreateTime));
        Map<String, List<VehicleChange>> collect = changeList.stream().collect(Collectors.groupingBy(VehicleChange::getType));
        // 临时变更
        List<VehicleChange> change = collect.get("change");
        if (change == null) change = new ArrayList<>();
        // 重办
        List<VehicleChange> renewal = collect.get("renewal");
        // 永久变更也放在变更里面
        if (collect.get("forever-change") != null) {
            // Permanent changes are appended to the temporary ones; the re-sort below interleaves
            // them by create time.
            change.addAll(collect.get("forever-change"));
        }
        // Sorting is ascending by create time with null times last, reversing the query's
        // newest-first order; a missing group becomes an empty list.
        result.setChangeList(change != null ? change.stream().sorted((v1,v2) ->
                CompareUtil.compare(v1.getCreateTime(), v2.getCreateTime(),true)).collect(Collectors.toList()) : new ArrayList<>());
        result.setRenewalList(renewal != null ? renewal.stream().sorted((v1, v2) ->
                CompareUtil.compare(v1.getCreateTime(), v2.getCreateTime(),true)).collect(Collectors.toList()) : new ArrayList<>());
        return result;
    }
}
