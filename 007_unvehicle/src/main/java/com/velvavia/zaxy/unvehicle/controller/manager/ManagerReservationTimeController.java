/*
 * Serves admin endpoints for reservation time slots: a paged listing, editing a slot's total and
 * left counts, and adding a new slot. Both write endpoints reject a left count greater than the
 * total. Adding also checks that the new "HH:mm~HH:mm" range does not overlap any existing
 * non-deleted slot for the same point and date.
 */
package com.velvavia.zaxy.unvehicle.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.lang.Validator;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.unvehicle.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationTime;
import com.velvavia.zaxy.unvehicle.pojos.dto.ReservationCountDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.VmReservationTimeDTO;
import com.velvavia.zaxy.unvehicle.service.VmReservationTimeService;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/manage/reservation/time")
@RestController
public class ManagerReservationTimeController {
    @Resource
    VmReservationTimeService vmReservationTimeService;

    @GetMapping("/page")
    public ApiResp<List<VmReservationTime>> page(PageDTO dto) {
        // Sorting is by date, then by time, both descending. The time column is a range string, so
        // it is ordered as text.
        Page<VmReservationTime> page = vmReservationTimeService.page(dto.pageObj(), new TLambdaQueryWrapper<VmReservationTime>()
                .likeColumns(dto, VmReservationTime::getAddress)
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(VmReservationTime::getDate)
                .orderByDesc(VmReservationTime::getTime)
        );

        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }


    @PostMapping("/edit/count")
    public ApiResp<String> editCount(@RequestBody @Valid ReservationCountDTO dto) {
        // The counts are checked before the lookup, so bad counts are rejected even for an unknown
        // id. For example, total 5 with left 6 is rejected, while total 5 with left 5 is allowed.
        if (dto.getLeftCount() > dto.getCount())
            throw new ApiException("剩余数量不能大于总数");

        VmReservationTime rt = vmReservationTimeService.getById(dto.getId());
        if (rt == null)
            throw new ApiException("预约时间段不存在");
        rt.setCount(dto.getCount());
        rt.setLeftCount(dto.getLeftCount());

        vmReservationTimeService.updateById(rt);
        return ApiResp.respOK("");
    }


    @PostMapping("/add")
    public ApiResp<String> add(@RequestBody @Valid VmReservationTimeDTO dto) {
        if (dto.getLeftCount() > dto.getCount())
            throw new ApiException("剩余数量不能大于总数");

        // Only slots of the same point and date are candidates for overlap, so the same range on
        // another date or point is accepted.
        List<VmReservationTime> list = vmReservationTimeService.list((new LambdaQueryWrapper<VmReservationTime>()
                .eq(DaoBase::getIsDeleted, 0)
                .eq(VmReservationTime::getPointId, dto.getPointId())
                .eq(VmReservationTime::getDate, dto.getDate())));

        if (!list.isEmpty()) {
            list.forEach(vmReservationTime -> {
                // The first overlapping slot throws, which stops the request before save.
                Validator.validateFalse(isOverlap(dto.getTime(), vmReservationTime.getTime()), "时间段重叠");
            });
        }

        // Fields are copied by matching property names from the request into a new entity.
        VmReservationTime rt = BeanUtil.copyProperties(dto, VmReservationTime.class);

        vmReservationTimeService.save(rt);
        return ApiResp.respOK("");
    }


    /**
     * The ranges overlap when each one starts before the other ends. The comparisons are strict,
     * so touching ranges do not count. For example, 08:00~10:00 against 10:00~12:00 gives 08:00
     * before 12:00 true and 10:00 after 10:00 false, so no overlap. 09:00~11:00 against
     * 10:00~12:00 overlaps. Both strings need "~" and two-digit HH:mm parts, or parsing throws.
     */
    private static boolean isOverlap(String timeRange1, String timeRange2) {
        String[] parts1 = timeRange1.split("~");
        String[] parts2 = timeRange2.split("~");

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");

        LocalTime start1 = LocalTime.parse(parts1[0], formatter);
        LocalTime end1 = LocalTime.parse(parts1[1], formatter);

        LocalTime start2 = LocalTime.parse(parts2[0], formatter);
        LocalTime end2 = LocalTime.parse(parts2[1], formatter);

        return start1.isBefore(end2) && end1.isAfter(start2);
    }
}
