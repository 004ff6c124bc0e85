/*
 * Serves admin endpoints for reservation records. The page endpoint lists records that are not
 * deleted, filters them by whichever request fields are filled in, and puts the most recently
 * updated first. The update endpoint loads a record and its duty point, then sets the new state.
 * What else it does depends on the state change: approving posts a score-award JSON to one of two
 * exam-add endpoints on the configured host, cancelling gives one place back to the matching time
 * slots, and voiding stores a remark. The record is saved last in every case.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.zaxy.unvehicle.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationPoint;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationRecord;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationTime;
import com.velvavia.zaxy.unvehicle.pojos.dto.RecordUpdateDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.ReservationRecordPageDTO;
import com.velvavia.zaxy.unvehicle.service.VmReservationRecordService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/manage/reservation/record")
@RestController
public class ManagerReservationRecordController {
    /**
     * Besides record CRUD, this service exposes the point and time services that update uses.
     */
    @Resource
    VmReservationRecordService vmReservationRecordService;

    @Resource
    RedisDataService redisDataService;

    @Resource
    GlobalConfig globalConfig;

    @GetMapping("/page")
    @OperationIgnore
    public ApiResp<List<VmReservationRecord>> page(ReservationRecordPageDTO dto) {
        /**
         * 执勤日期只取日期部分进行比较
         */
        String pointDateStart = "";
        // Only the text before the first space is kept, so a date-time value becomes just its date
        // part and the point-date bounds compare whole days; a value with no space is kept
        // unchanged.
        String pointDateEnd = "";
        if (StrUtil.isNotEmpty(dto.getPointDateStart())) {
            pointDateStart = dto.getPointDateStart().split(" ")[0];
        }

        if (StrUtil.isNotEmpty(dto.getPointDateEnd())) {
            pointDateEnd = dto.getPointDateEnd().split(" ")[0];
        }
        // Each condition is added only when its request field is non-empty. The create-time bounds
        // are exclusive (gt/lt), while the point-date bounds are inclusive (ge/le) and use the
        // trimmed values. Only rows with isDeleted 0 are returned.
        Page<VmReservationRecord> page = vmReservationRecordService.page(dto.pageObj(), new TLambdaQueryWrapper<VmReservationRecord>()
                .likeColumns(dto, VmReservationRecord::getAddress, VmReservationRecord::getUserName, VmReservationRecord::getPlateNo, VmReservationRecord::getUserNo, VmReservationRecord::getPhone)

                .gt(StrUtil.isNotEmpty(dto.getCreateTimeStart()), DaoBase::getCreateTime, dto.getCreateTimeStart())
                .lt(StrUtil.isNotEmpty(dto.getCreateTimeEnd()), DaoBase::getCreateTime, dto.getCreateTimeEnd())

                .ge(StrUtil.isNotEmpty(dto.getPointDateStart()), VmReservationRecord::getPointDate, pointDateStart)
                .le(StrUtil.isNotEmpty(dto.getPointDateEnd()), VmReservationRecord::getPointDate, pointDateEnd)

                .eq(StrUtil.isNotEmpty(dto.getRoleId()), VmReservationRecord::getRoleId, dto.getRoleId())
                .eq(StrUtil.isNotEmpty(dto.getRoleName()), VmReservationRecord::getRoleName, dto.getRoleName())

                .eq(StrUtil.isNotEmpty(dto.getDepartmentNo()), VmReservationRecord::getDepartmentNo, dto.getDepartmentNo())
                .eq(StrUtil.isNotEmpty(dto.getDepartmentName()), VmReservationRecord::getDepartmentName, dto.getDepartmentName())


                .like(StrUtil.isNotEmpty(dto.getName()), VmReservationRecord::getUserName, dto.getName())
                .like(StrUtil.isNotEmpty(dto.getPhone()), VmReservationRecord::getPhone, dto.getPhone())
                .like(StrUtil.isNotEmpty(dto.getPlateNo()), VmReservationRecord::getPlateNo, dto.getPlateNo())
                .like(StrUtil.isNotEmpty(dto.getNo()), VmReservationRecord::getUserNo, dto.getNo())

                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(DaoBase::getUpdateTime)
        );

        // Returns the records of the requested page together with the total number of matches
        // across all pages.
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }


    @PostMapping("/update")
    public ApiResp<String> update(@RequestBody @Valid RecordUpdateDTO dto) {
        // The record is loaded first because every branch below reads it, and the approval branch
        // also needs its duty point for the address and score.
        VmReservationRecord byId = vmReservationRecordService.getById(dto.getId());
        VmReservationPoint point = vmReservationRecordService.getVmReservationPointService().getById(byId.getPointId());
        // The state is captured before it is overwritten so the branches can tell a real
        // transition from a repeated request with the same state.
        Integer prevState = byId.getState();
        byId.setState(dto.getState());

        // This runs only on a change into state 2, so approving an already-approved record a
        // second time does not post the score again.
        if (dto.getState() == 2 && !Integer.valueOf(2).equals(prevState)) { //通过
            // The user is looked up by the record's user number so the payload can carry the user
            // id.
            RedisUser user = redisDataService.getUser(byId.getUserNo());
            JSONObject json = new JSONObject();

            // The award type name is the point's address plus a fixed suffix, and the score
            // awarded is the point's fraction value.
            json.put("typeName", point.getAddress() + "线下执勤加分");
            json.put("userName", byId.getUserName());
            json.put("userId", user.getId());
            json.put("score", point.getFraction());
            json.put("imges", byId.getImges());
            json.put("nextImges", byId.getNextImges());
            json.put("pointDate", byId.getPointDate());
            json.put("pointTime", byId.getPointTime());


            // Plate type 0 posts to the vehicle path and logs the response. Plate type 1 posts to
            // the unvehicle path and ignores the response. Any other plate type posts nothing.
            if (byId.getPlateType() == 0) {
                String post = OkHttpUtil.post(StrUtil.format("{}/vehicle/app/exam/add", globalConfig.getHost()), json);
                LogFactory.get().info(post);
            }


            if (byId.getPlateType() == 1) {
                OkHttpUtil.post(StrUtil.format("{}/unvehicle/app/exam/add", globalConfig.getHost()), json);
            }
        } else if (dto.getState() == 3 && !Integer.valueOf(3).equals(prevState) && !Integer.valueOf(4).equals(prevState)) { //取消，恢复对应时间段的剩余数量
            // Cancelling runs only on a change into 3 from a state other than 3 or 4. The slot is
            // identified by the point id, date and time from the request body, not from the stored
            // record, so all three must be present.
            Validator.validateNotNull(dto.getPointId(), "取消时需要执勤点id");
            Validator.validateNotNull(dto.getPointDate(), "取消时需要执勤日期");
            Validator.validateNotNull(dto.getPointTime(), "取消时需要执勤时间段d");

            // Every non-deleted time row matching the point, date and time gets one added to its
            // left count. If none match, nothing is restored, and the state change is still saved.
            LambdaQueryWrapper<VmReservationTime> eq = new TLambdaQueryWrapper<VmReservationTime>()
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(VmReservationTime::getPointId, dto.getPointId())
                    .eq(VmReservationTime::getDate, dto.getPointDate())
                    .eq(VmReservationTime::getTime, dto.getPointTime());
            List<VmReservationTime> list = vmReservationRecordService.getVmReservationTimeService().list(eq);
            for (VmReservationTime vd : list) {
                vd.setLeftCount(vd.getLeftCount() + 1);
                vmReservationRecordService.getVmReservationTimeService().updateById(vd);
            }

        } else if (dto.getState() == 4) {
            // Unlike the other branches, voiding runs whenever state 4 is requested, even a
            // repeat, and it always requires a remark, which replaces any earlier one.
            Validator.validateNotNull(dto.getRefuseRemark(), "请输入作废说明");
            byId.setRefuseRemark(dto.getRefuseRemark());
        }

        // States other than 2, 3 and 4 skip all branches, and only the new state is saved.
        vmReservationRecordService.updateById(byId);
        return ApiResp.respOK("");
    }
}
