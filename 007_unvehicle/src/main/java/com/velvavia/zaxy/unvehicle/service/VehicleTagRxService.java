/*
 * Manages VehicleTagRx rows, which attach a tag to a user or a vehicle, mostly the blacklist tag
 * "vehicle_tag_hmd", through the MyBatis-Plus base service. User-level blacklist rows have a
 * user_id but no vehicle_id and no car_no, and paging, adding and deleting all work on that shape.
 * Status 0 marks an active row and 1 a removed one, and each write resets remoteStatus to 0.
 * Vehicle-level rows are built either into a caller's list by saveOrUpdateHmd or saved directly by
 * addTag.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.zaxy.unvehicle.config.base.bean.UnVehicleDataBaseBean;
import com.velvavia.zaxy.unvehicle.mapper.VehicleTagRxMapper;
import com.velvavia.zaxy.unvehicle.mapper.VmUserVehicleMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmModeTerm;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dto.BlacklistAddDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.BlacklistEditDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.IdReasonDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.StatusPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.BlackListVo;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VehicleTagRxService extends ServiceImpl<VehicleTagRxMapper, VehicleTagRx> {
    @Resource
    VmUserVehicleMapper vehicleUserMapper;
    @Resource
    VmVehicleCardService vmVehicleCardService;
    @Resource
    UnVehicleDataBaseBean unVehicleDataBaseBean;
    @Autowired
    private VmUserVehicleMapper vmUserVehicleMapper;
    @Autowired
    private CoreConfigService coreConfigService;
    @Autowired
    private VmModeTermService vmModeTermService;

    /**
     * Each filter applies only when its DTO field is non-empty, and the string columns use the
     * aliases vtr, cu, crg, oo and oo2, which the mapper's SQL must join. The time bounds are
     * strict, so a row created exactly at createTimeStart is excluded. Grouping by vtr.id keeps
     * one result per tag row even when the joins repeat it.
     */
    public Page<BlackListVo> blacklistPage(StatusPageDTO dto) {

        QueryWrapper<VehicleTagRx> wrapper = new QueryWrapper<VehicleTagRx>()
                .eq("vtr.tag_id", "vehicle_tag_hmd")
                .eq(StrUtil.isNotEmpty(dto.getStatus()), "vtr.status", dto.getStatus())
                .eq("vtr.is_deleted", 0)
                .eq(StrUtil.isNotEmpty(dto.getRoleId()), "cu.role_id", dto.getRoleId())
                .eq(StrUtil.isNotEmpty(dto.getTermId()), "vtr.term_id", dto.getTermId())
                .eq(StrUtil.isNotEmpty(dto.getRoleName()), "crg.name", dto.getRoleName())
                .and(StrUtil.isNotEmpty(dto.getDepartmentName()), e -> e.eq("oo.name", dto.getDepartmentName()).or().eq("oo2.name", dto.getDepartmentName()))
                .gt(StrUtil.isNotEmpty(dto.getCreateTimeStart()), "vtr.create_time", dto.getCreateTimeStart())
                .lt(StrUtil.isNotEmpty(dto.getCreateTimeEnd()), "vtr.create_time", dto.getCreateTimeEnd())
                .gt(StrUtil.isNotEmpty(dto.getEndTimeStart()), "vtr.end_time", dto.getEndTimeStart())
                .lt(StrUtil.isNotEmpty(dto.getEndTimeEnd()), "vtr.end_time", dto.getEndTimeEnd())
                .like(StrUtil.isNotEmpty(dto.getNo()), "cu.no", dto.getNo())
                .like(StrUtil.isNotEmpty(dto.getName()), "cu.name", dto.getName())
                .like(StrUtil.isNotEmpty(dto.getPhone()), "cu.phone", dto.getPhone())
                .isNotNull("vtr.user_id")
                .isNull("vtr.vehicle_id")
                .isNull("vtr.car_no")
                .groupBy("vtr.id")
                .orderByDesc("vtr.create_time");
        // 模糊查找
        dto.likeColumns(wrapper,new String[]{"cu.name","cu.phone","cu.no"});
        // The name from unVehicleDataBaseBean is passed to the mapper along with the page and the
        // wrapper.
        return baseMapper.blacklistPage(dto.pageObj(), wrapper, unVehicleDataBaseBean.getName());
    }

    /**
     * The row is removed by setting status to 1 rather than by deleting it, and the reason and
     * deleting user are recorded. tokenBean must be non-null here. An id that matches no row
     * changes nothing and raises no error.
     */
    public void blacklistDel(IdReasonDTO dto, TokenBean tokenBean) {
        update(Wrappers.lambdaUpdate(VehicleTagRx.class)
                .eq(VehicleTagRx::getId, dto.getId())
                .set(VehicleTagRx::getStatus, 1)
                .set(VehicleTagRx::getRemoteStatus, 0)
                .set(VehicleTagRx::getDelReason, dto.getReason())
                .set(VehicleTagRx::getUpdateTime, DateUtil.now())
                .set(VehicleTagRx::getDelTime, DateUtil.now())
                .set(VehicleTagRx::getDelUserId, tokenBean.getId())
                .set(VehicleTagRx::getDelUserName, tokenBean.getExtra())
        );
    }

    public void blacklistAdd(BlacklistAddDTO dto, TokenBean tokenBean) {
        String userId = dto.getUserId();
        // Finds the active, non-deleted, user-level blacklist rows for this user, so that an
        // existing entry is extended rather than duplicated.
        List<VehicleTagRx> tagRxList = list(new LambdaQueryWrapper<VehicleTagRx>().eq(VehicleTagRx::getUserId, userId)
                .eq(VehicleTagRx::getIsDeleted, 0)
                .eq(VehicleTagRx::getStatus, 0)
                .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd")
                .isNull(VehicleTagRx::getVehicleId)
                .isNull(VehicleTagRx::getCarNo));
        VehicleTagRx vehicleTagRx = null;
        if (CollUtil.isNotEmpty(tagRxList)) {
            // With two or more active rows the method cannot tell which one to extend, so it
            // stops.
            if (CollUtil.size(tagRxList) > 1) {
                throw new ApiException("该人员存在多个生效中的拉黑记录，请先联系管理员删除");
            }
            vehicleTagRx = tagRxList.get(0);
        }
        if (vehicleTagRx == null) {
            vehicleTagRx = new VehicleTagRx();
        }
        //拉黑天数
        CoreConfigSystem textOrCreate = coreConfigService.getTextOrCreate("vehicle_tag_hmd_default_days", "3650");
        VmModeTerm currentTerm = vmModeTermService.getCurrentTerm();
        vehicleTagRx.setUserId(userId);
        vehicleTagRx.setReason(dto.getReason());
        // A null tokenBean means a system-initiated add, recorded as operator "system".
        vehicleTagRx.setOperationUserId(tokenBean == null ? "system" : tokenBean.getId());
        vehicleTagRx.setOperationUserName(tokenBean == null ? "系统" : tokenBean.getExtra());
        // For example, a value of "3650" sets the end time to now plus 3650 days. A non-integer
        // config value makes parseInt throw NumberFormatException.
        vehicleTagRx.setEndTime(DateUtil.offsetDay(DateUtil.date(), Integer.parseInt(textOrCreate.getConfigVal())));
        vehicleTagRx.setStatus(0);
        vehicleTagRx.setRemoteStatus(0);
        vehicleTagRx.setTagId("vehicle_tag_hmd");
        vehicleTagRx.setTermId(currentTerm.getId());
        vehicleTagRx.setTermName(currentTerm.getName());
        // Inserts when the row is new (no id) and updates the reused row otherwise.
        saveOrUpdate(vehicleTagRx);
    }

    /**
     * Each Boolean switches its status condition on or off, and must be non-null because it is
     * unboxed. For example, isSuccess=true and notRefuse=true gives status in (succeed, expired)
     * and status != refuse. An empty userId leaves out the user filter, so all users' vehicles
     * match.
     */
    public List<VmUserVehicle> getVehicle(String userId, Boolean notRefuse, Boolean isSuccess, Boolean notRefuseAndCancel) {
        LambdaQueryWrapper<VmUserVehicle> wrapper = new LambdaQueryWrapper<>();
        wrapper
                .eq(VmUserVehicle::getIsDeleted, 0)
                .eq(StrUtil.isNotEmpty(userId), VmUserVehicle::getUserId, userId)
                .ne(notRefuse, VmUserVehicle::getStatus, "refuse")
                .in(isSuccess, VmUserVehicle::getStatus, "succeed", "expired")
                .notIn(notRefuseAndCancel, VmUserVehicle::getStatus, "refuse", "cancel")
        ;

        return vehicleUserMapper.selectList(wrapper);
    }

    /**
     * Nothing is persisted here; the row is appended to saveOrUpdateList for the caller to save.
     * An existing row, looked up by vehicle id in the map, gets only a new end time, reason and
     * area ids. Operator fields are set only on new rows, and blank area ids are stored as "".
     */
    public void saveOrUpdateHmd(Map<String, VehicleTagRx> hmdTagRxByVehicleId, VmUserVehicle vehicleUser, TokenBean tokenBean, BlacklistAddDTO dto, List<VehicleTagRx> saveOrUpdateList) {
        VehicleTagRx rx = hmdTagRxByVehicleId.get(vehicleUser.getId());
        if (rx == null) {
            rx = new VehicleTagRx(vehicleUser.getUserId(), vehicleUser.getId(), vehicleUser.getPlateNo(), dto.getReason(), tokenBean == null ? "system" : tokenBean.getId(), tokenBean == null ? "系统" : tokenBean.getExtra(), dto.getEndTime(), 0, "vehicle_tag_hmd", StrUtil.isNotBlank(dto.getAreaIds()) ? dto.getAreaIds() : "");
        } else {
            rx.setEndTime(dto.getEndTime());
            rx.setReason(dto.getReason());
            rx.setAreaIds(StrUtil.isNotBlank(dto.getAreaIds()) ? dto.getAreaIds() : "");
        }
        saveOrUpdateList.add(rx);
    }

    /**
     * Only properties whose names match are copied from the DTO, and the update is keyed by the
     * copied id.
     */
    public void blacklistEdit(BlacklistEditDTO dto) {
        VehicleTagRx vehicleTagRx = BeanUtil.copyProperties(dto, VehicleTagRx.class);
        vehicleTagRx.setRemoteStatus(0);
        updateById(vehicleTagRx);
    }

    public void addTag(String vehicleId,String tagId,String userId,TokenBean bean) {
        // "limit 1" keeps getOne from failing when several active rows with the same vehicle and
        // tag exist.
        VehicleTagRx one=getOne(Wrappers.lambdaQuery(VehicleTagRx.class).eq(DaoBase::getIsDeleted,0).eq(VehicleTagRx::getVehicleId,vehicleId).eq(VehicleTagRx::getStatus,0).eq(VehicleTagRx::getTagId,tagId).last("limit 1"));
        // An active tag already on the vehicle makes the call a no-op.
        if(one!=null){
            return;
        }

        VehicleTagRx vehicleTagRx=new VehicleTagRx();
        vehicleTagRx.setVehicleId(vehicleId);
        // Unlike blacklistAdd, bean must be non-null.
        vehicleTagRx.setOperationUserName(bean.getExtra());
        vehicleTagRx.setOperationUserId(bean.getId());
        vehicleTagRx.setTagId(tagId);
        vehicleTagRx.setUserId(userId);
        vehicleTagRx.setStatus(0);
        save(vehicleTagRx);

    }
}
