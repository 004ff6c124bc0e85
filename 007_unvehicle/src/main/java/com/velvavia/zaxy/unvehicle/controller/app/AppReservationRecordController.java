/*
 * Mobile endpoints for vehicle appointments: listing bookable time slots, booking a slot, clocking
 * in at a point, and paging the caller's own bookings. pointType is forced to 1 for both listing
 * and booking, whatever the client sends. The record page maps the token id to a cached user and
 * filters by that user's number. Both dependencies are field-injected with @Resource, unlike the
 * constructor injection in the other app controllers here.
 */
package com.velvavia.zaxy.unvehicle.controller.app;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationRecord;
import com.velvavia.zaxy.unvehicle.pojos.dto.RecordBookingDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.RecordClockDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.TimeListVo;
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

/**
 * <p>
 * 机动车预约记录表 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/app/reservation/record")
public class AppReservationRecordController {

    @Resource
    VmReservationRecordService veduDutyRecordService;
    /**
     * Used only by the page endpoint, to turn the token id into the cached user.
     */
    @Resource
    RedisDataService redisDataService;

    /**
     * 预约时间列表
     *
     * @param id        id
     * @param pointType 未使用，固定为 1
     * @return ApiResp<List<TimeListVo>> 预约时间列表
     */
    @GetMapping("/list")
    public ApiResp<List<TimeListVo>> timeList(String id, Integer pointType) {
        // pointType 固定为 1
        List<TimeListVo> times = veduDutyRecordService.timeList(id, 1);
        // Returned as a plain list with no total, unlike the paged endpoints.
        return ApiResp.respOK(times);
    }

    /**
     * 用户预约
     *
     * @param dto   dto
     * @param token 当前用户 token
     * @return ApiResp<String>
     */
    @PostMapping("/booking")
    public ApiResp<String> booking(@RequestBody @Valid RecordBookingDTO dto,  TokenBean token) {
        // pointType 固定为 1
        dto.setPointType(1);

        // The DTO reaches the service with pointType already overwritten to 1. The token lets the
        // service tie the booking to the caller.
        veduDutyRecordService.booking(dto, token);
        return ApiResp.respOK("");
    }

    /**
     * 打卡
     *
     * @param dto   当前点信息
     * @return ApiResp<String>
     */
    @PostMapping("/clock")
    public ApiResp<String> clock(@RequestBody @Valid RecordClockDTO dto) {
        // Only the point data from the body is passed. No token parameter exists here, so the
        // service gets no caller identity from this handler.
        veduDutyRecordService.clock(dto);
        return ApiResp.respOK("");
    }

    /**
     * app 用户预约记录
     *
     * @param dto dto
     * @return ApiResp<List<VmReservationRecord>>
     */
    @GetMapping("/page")
    public ApiResp<List<VmReservationRecord>> page(  PageDTO dto,  TokenBean token) {
        // Reservation rows are filtered by the user's number, not the token id, so the cached user
        // must be read first to get that number.
        final RedisUser user = redisDataService.getUser(token.getId());
        // Keeps only this user's rows whose isDeleted is 0, newest update first. pageObj supplies
        // the page number and size from the query.
        Page<VmReservationRecord> page = veduDutyRecordService.page(dto.pageObj(), new TLambdaQueryWrapper<VmReservationRecord>()
                .eq(VmReservationRecord::getUserNo,user.getNo())
                .eq(VmReservationRecord::getIsDeleted, 0)
                .orderByDesc(VmReservationRecord::getUpdateTime)
        );
        // The records of the requested page are sent with the total count of matching rows.
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

}
