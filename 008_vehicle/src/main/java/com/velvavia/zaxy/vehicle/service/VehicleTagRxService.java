/*
 * Manages vehicle tag rows (VehicleTagRx). Most methods work on rows with tag id
 * "vehicle_tag_hmd", which the code's own comments call the blacklist; others handle
 * "vehicle_tag_temporary" and "vehicle_tag_jgl" rows. A row is soft-deleted by setting is_deleted
 * to 1 and is active while status is 0, and the lookups filter on both. Adding a tag takes two
 * steps: the active "vehicle_tag_hmd" rows are loaded into a map keyed by vehicle id (or by plate
 * for rows without a vehicle), then each target either reuses its matching row or gets a new one,
 * and the row is appended to a list the caller owns. blacklistAdd saves that list itself in one
 * saveOrUpdateBatch, while the blacklistEdit*List methods only fill it, so their caller must save
 * it afterwards.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.mapper.VehicleTagRxMapper;
import com.velvavia.zaxy.vehicle.mapper.VehicleUserMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleTemporary;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUser;
import com.velvavia.zaxy.vehicle.pojos.dto.AreaNamePageDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.BlacklistAddDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.BlacklistEditDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.IdReasonDto;
import com.velvavia.zaxy.vehicle.pojos.vo.BlackListVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 用户车俩 服务实现类
 * </p>
 *
 */
@Service
public class VehicleTagRxService extends ServiceImpl<VehicleTagRxMapper, VehicleTagRx> {


    /**
     * Reads registered vehicles (VehicleUser); the tag rows themselves go through the inherited
     * service methods and baseMapper.
     */
    @Resource
    VehicleUserMapper vehicleUserMapper;

    /**
     * The "vtr." and "vu." prefixes are aliases inside the mapper's blacklistPage SQL, so the
     * keyword search runs over the vehicle user's name, no and car_no; grouping by vtr.id lists
     * each tag row once.
     */
    public Page<BlackListVo> blacklistPage(PageDTO dto) {

        QueryWrapper<VehicleTagRx> queryWrapper = new QueryWrapper<VehicleTagRx>()
                .eq("vtr.tag_id", "vehicle_tag_hmd")
                .eq("vtr.status", 0)
                .eq("vtr.is_deleted", 0)
                .groupBy("vtr.id");
        dto.likeColumns(queryWrapper, "vu.name", "vu.no", "vu.car_no");

        return baseMapper.blacklistPage(dto.pageObj(), queryWrapper);
    }

    /**
     * Matches on id alone; the tag id is not checked, so any tag row with this id is marked
     * deleted.
     */
    public void blacklistDel(String id) {
        this.update(
                Wrappers.lambdaUpdate(VehicleTagRx.class)
                        .eq(DaoBase::getId, id)
                        .set(DaoBase::getIsDeleted, 1));
    }

    /**
     * Blacklists either every live vehicle of a user, when userId is given, or the single vehicle
     * holding a plate, then saves all queued rows in one batch.
     */
    public void blacklistAdd(BlacklistAddDTO dto, TokenBean tokenBean) {

        // Loaded once before any change so saveOrUpdateHmd can tell, per vehicle id, whether to
        // update an existing active row or build a new one; the map keeps one row per key.
        List<VehicleTagRx> tagRx = list(Wrappers.lambdaQuery(VehicleTagRx.class)
                .eq(VehicleTagRx::getIsDeleted, 0)
                .eq(VehicleTagRx::getStatus, 0)
                .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd")
        );
        //key:车辆id
        Map<String, VehicleTagRx> hmdTagRxByVehicleId
                = CollUtil.fieldValueMap(tagRx, "vehicleId");

        List<VehicleTagRx> saveOrUpdateList = new ArrayList<>();
        try {
            // A non-blank userId takes precedence and carNo is then ignored.
            if (StrUtil.isNotBlank(dto.getUserId())) {
                String name = dto.getName();
                // Validator throws with this message, and the catch below rethrows it as an
                // ApiException with the same text.
                Validator.validateNotEmpty(name, "请输入姓名");
                //查询出车辆id列表
                List<VehicleUser> vehicle = getVehicle(dto.getUserId(), false, false, true);
                for (VehicleUser vehicleUser : vehicle) {
                    saveOrUpdateHmd(hmdTagRxByVehicleId, vehicleUser, tokenBean, dto, saveOrUpdateList);
                }
            } else {
                String carNo = dto.getCarNo();
                Validator.validateNotEmpty(carNo, "请输入车牌号");
                // Uses the same status rule as the user branch; limit 1 picks a single vehicle if
                // several live rows share the plate.
                VehicleUser car = vehicleUserMapper.selectOne(Wrappers.lambdaQuery(VehicleUser.class)
                        .eq(VehicleUser::getIsDeleted, 0)
                        .eq(VehicleUser::getCarNo, dto.getCarNo())
                        .notIn(VehicleUser::getStatus, "refuse", "cancel")
                        .last("limit 1")
                );
                Validator.validateNotEmpty(car, "车牌号有误！");
                saveOrUpdateHmd(hmdTagRxByVehicleId, car, tokenBean, dto, saveOrUpdateList);
            }
            // Reached only after every validation has passed, so a failing request writes nothing.
            saveOrUpdateBatch(saveOrUpdateList);
        } catch (Exception e) {
            // Any failure, from validation or from the database, reaches the caller as an
            // ApiException; only the message is passed on.
            throw new ApiException(e.getMessage());
        }

    }

    /**
     * Each Boolean flag adds its status clause only when true, and the flags are unboxed, so none
     * may be null. An empty userId drops the owner filter and matches every non-deleted vehicle.
     */
    public List<VehicleUser> getVehicle(String userId,
                                        Boolean notRefuse,
                                        Boolean isSuccess,
                                        Boolean notRefuseAndCancel) {

        LambdaQueryWrapper<VehicleUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(VehicleUser::getIsDeleted, 0)
                .eq(StrUtil.isNotEmpty(userId), VehicleUser::getUserId, userId)
                .ne(notRefuse, VehicleUser::getStatus, "refuse")
                .in(isSuccess, VehicleUser::getStatus, "succeed", "expired")
                .notIn(notRefuseAndCancel, VehicleUser::getStatus, "refuse", "cancel");

        return vehicleUserMapper.selectList(wrapper);
    }

    public void saveOrUpdateHmd(Map<String, VehicleTagRx> hmdTagRxByVehicleId,
                                VehicleUser vehicleUser,
                                TokenBean tokenBean,
                                BlacklistAddDTO dto,
                                List<VehicleTagRx> saveOrUpdateList) {
        // The key is the vehicle's id, which matches the vehicleId key of the map the caller
        // built.
        VehicleTagRx rx = hmdTagRxByVehicleId.get(vehicleUser.getId());
        if (rx == null) {

            // A new row starts with status 0 and records the operator's id and extra from the
            // token, together with the vehicle's owner and plate.
            rx = new VehicleTagRx(
                    vehicleUser.getUserId(),
                    vehicleUser.getId(),
                    vehicleUser.getCarNo(),
                    dto.getReason(),
                    tokenBean.getId(),
                    tokenBean.getExtra(),
                    dto.getEndTime(),
                    0,
                    "vehicle_tag_hmd",
                    //黑名单没有选择区域就默认生效区域为''
                    StrUtil.isNotBlank(dto.getAreaIds()) ? dto.getAreaIds() : ""
            );
        } else {
            // An existing row keeps its owner, plate and original operator; only the end time,
            // reason and area list are overwritten.
            rx.setEndTime(dto.getEndTime());
            rx.setReason(dto.getReason());
            rx.setAreaIds(StrUtil.isNotBlank(dto.getAreaIds()) ? dto.getAreaIds() : "");
        }
        // Nothing is persisted here; the caller saves the whole list later.
        saveOrUpdateList.add(rx);
    }

    /**
     * Copies the matching DTO properties onto a new entity and updates the row with its id; no tag
     * or status check is made.
     */
    public void blacklistEdit(BlacklistEditDTO dto) {
        VehicleTagRx vehicleTagRx = BeanUtil.copyProperties(dto, VehicleTagRx.class);
        updateById(vehicleTagRx);
    }

    /**
     * Idempotent per vehicle and tag: if an active, non-deleted row already exists, nothing is
     * written.
     */
    public void addTag(String vehicleId, String tagId, String userId,TokenBean bean){
        VehicleTagRx one = this.getOne(Wrappers.lambdaQuery(VehicleTagRx.class)
                .eq(VehicleTagRx::getIsDeleted, 0)
                .eq(VehicleTagRx::getVehicleId, vehicleId)
                .eq(VehicleTagRx::getStatus, 0)
                .eq(VehicleTagRx::getTagId, tagId)
                .last("limit 1")
        );
        if (one != null)return;

        // The new row sets only vehicle, user, tag, operator and status 0; plate, reason, end time
        // and areas stay unset.
        VehicleTagRx vehicleTagRx = new VehicleTagRx();
        vehicleTagRx.setVehicleId(vehicleId);
        vehicleTagRx.setOperationUserName(bean.getExtra());
        vehicleTagRx.setOperationUserId(bean.getId());
        vehicleTagRx.setTagId(tagId);
        vehicleTagRx.setUserId(userId);
        vehicleTagRx.setStatus(0);
        this.save(vehicleTagRx);
    }

    /**
     * Soft-deletes every "vehicle_tag_jgl" row of the vehicle, whatever its status.
     */
    public void deletedJglTagByVehicleId(String vehicleId){
        this.update(Wrappers.lambdaUpdate(VehicleTagRx.class)
                .eq(VehicleTagRx::getVehicleId,vehicleId)
                .eq(VehicleTagRx::getTagId,"vehicle_tag_jgl")
                .set(DaoBase::getIsDeleted,1)
        );
    }

    /**
     * 固转临记录: every live "vehicle_tag_temporary" row, active (status 0) or ended (status 1).
     */
    public Page<BlackListVo> transferTemporaryPage(AreaNamePageDTO dto) {
        QueryWrapper<VehicleTagRx> queryWrapper = new QueryWrapper<VehicleTagRx>()
                .eq("vtr.tag_id", "vehicle_tag_temporary")
                .eq("vtr.is_deleted", 0)
                .groupBy("vtr.id")
                .orderByDesc("vtr.create_time");
        // The plate search uses the tag row's own car_no (vtr) rather than the vehicle user's.
        dto.likeColumns(queryWrapper, "vu.name", "vu.no", "vtr.car_no");
        // Reuses the blacklistPage mapper query, so the results have the same BlackListVo shape as
        // the blacklist page.
        return baseMapper.blacklistPage(dto.pageObj(), queryWrapper);
    }

    /**
     * Ends a 固转临 tag (status 1) and records who ended it, when and why.
     */
    public void temporaryDel(IdReasonDto dto, TokenBean tokenBean) {
        // Because of the tag_id condition, an id that belongs to another tag changes nothing. Only
        // status is set, not is_deleted, so the ended row still shows in transferTemporaryPage.
        update(Wrappers.lambdaUpdate(VehicleTagRx.class)
                .eq(DaoBase::getId, dto.getId())
                .eq(VehicleTagRx::getTagId, "vehicle_tag_temporary")
                .set(VehicleTagRx::getStatus, 1)
                .set(VehicleTagRx::getDelReason, dto.getReason())
                .set(VehicleTagRx::getDelTime, DateUtil.date())
                .set(VehicleTagRx::getDelUserId, tokenBean.getId())
                .set(VehicleTagRx::getDelUserName, tokenBean.getExtra()));
    }

    /**
     * Queues a blacklist row for each registered vehicle, reusing its active one.
     */
    public void blacklistEditVehicleList(List<VehicleUser> vehicles, TokenBean tokenBean, BlacklistAddDTO dto,
                                         List<VehicleTagRx> saveOrUpdateList) {
        // A null or empty list returns before the lookup query runs.
        if (CollUtil.isEmpty(vehicles)) {
            return;
        }
        // activeHmdList leaves out plate-only rows, so every map key is a real vehicle id.
        Map<String, VehicleTagRx> hmdTagRxByVehicleId = CollUtil.fieldValueMap(activeHmdList(), "vehicleId");
        for (VehicleUser vehicleUser : vehicles) {
            saveOrUpdateHmd(hmdTagRxByVehicleId, vehicleUser, tokenBean, dto, saveOrUpdateList);
        }
    }

    /**
     * Queues a blacklist row for each temporary vehicle (vehicle_id = the temporary vehicle's id).
     */
    public void blacklistEditTempList(List<VehicleTemporary> temps, TokenBean tokenBean, BlacklistAddDTO dto,
                                      List<VehicleTagRx> saveOrUpdateList) {
        if (CollUtil.isEmpty(temps)) {
            return;
        }
        Map<String, VehicleTagRx> hmdTagRxByVehicleId = CollUtil.fieldValueMap(activeHmdList(), "vehicleId");
        // Each temporary vehicle is wrapped in a VehicleUser that holds only its id and plate, so
        // saveOrUpdateHmd can be reused. New rows therefore get a null user id, and an existing
        // row matches when its vehicle_id equals the temporary vehicle's id.
        for (VehicleTemporary temp : temps) {
            VehicleUser vehicle = new VehicleUser();
            vehicle.setId(temp.getId());
            vehicle.setCarNo(temp.getCarNo());
            saveOrUpdateHmd(hmdTagRxByVehicleId, vehicle, tokenBean, dto, saveOrUpdateList);
        }
    }

    /**
     * Queues a blacklist row for a bare plate that no vehicle holds (no vehicle id, no user).
     */
    public void blacklistEditCarNoList(List<String> carNos, TokenBean tokenBean, BlacklistAddDTO dto,
                                       List<VehicleTagRx> saveOrUpdateList) {
        if (CollUtil.isEmpty(carNos)) {
            return;
        }
        // Only rows without a vehicle id are considered, so a plate never matches a vehicle-bound
        // row. For example, with carNos [A, B] and an active plate-only row for A, A's row is
        // updated and a new row is built for B.
        List<VehicleTagRx> plateRows = list(Wrappers.lambdaQuery(VehicleTagRx.class)
                .eq(VehicleTagRx::getIsDeleted, 0)
                .eq(VehicleTagRx::getStatus, 0)
                .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd")
                .isNull(VehicleTagRx::getVehicleId)
                .in(VehicleTagRx::getCarNo, carNos));
        Map<String, VehicleTagRx> byCarNo = CollUtil.fieldValueMap(plateRows, "carNo");
        for (String carNo : carNos) {
            VehicleTagRx rx = byCarNo.get(carNo);
            if (rx == null) {
                // A null user id and null vehicle id make the row plate-only.
                rx = new VehicleTagRx(null, null, carNo, dto.getReason(), tokenBean.getId(), tokenBean.getExtra(),
                        dto.getEndTime(), 0, "vehicle_tag_hmd", StrUtil.isNotBlank(dto.getAreaIds()) ? dto.getAreaIds() : "");
            } else {
                rx.setEndTime(dto.getEndTime());
                rx.setReason(dto.getReason());
                rx.setAreaIds(StrUtil.isNotBlank(dto.getAreaIds()) ? dto.getAreaIds() : "");
            }
            saveOrUpdateList.add(rx);
        }
    }

    /**
     * Returns active, non-deleted "vehicle_tag_hmd" rows bound to a vehicle; rows with a null
     * vehicle_id are handled by blacklistEditCarNoList.
     */
    private List<VehicleTagRx> activeHmdList() {
        return list(Wrappers.lambdaQuery(VehicleTagRx.class)
                .eq(VehicleTagRx::getIsDeleted, 0)
                .eq(VehicleTagRx::getStatus, 0)
                .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd")
                .isNotNull(VehicleTagRx::getVehicleId));
    }
}
