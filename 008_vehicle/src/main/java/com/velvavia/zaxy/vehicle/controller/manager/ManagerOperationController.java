/*
 * Serves the vehicle operation log on the management platform: a filtered, paged list, an Excel
 * export built from that list, and per-column group counts for vehicle type or operation type. The
 * list builds a QueryWrapper keyed by column names and runs it through
 * VehicleOperationMapper.selectPage, which fills the page object that the response reads. The
 * export calls the list method with page size -1 and formats dates and amounts as text before
 * writing one sheet.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdName;
import com.velvavia.zaxy.vehicle.mapper.VehicleOperationMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleOperation;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleOperationExport;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleOperationPageDTO;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 车辆操作日志
 */
@RestController
@RequestMapping("/manager/operation")
@RoleAuthority(value = "operation", group = "vehicleType", platform = "web")
public class ManagerOperationController {

    @Resource
    VehicleOperationMapper vehicleOperationMapper;
    @Resource
    GlobalConfig globalConfig;

    /**
     * 车辆操作日志记录列表
     *
     * @param dto dto
     * @return 分页列表
     */
    @GetMapping("/page")
    public ApiResp<List<VehicleOperation>> page(VehicleOperationPageDTO dto) {
        QueryWrapper<VehicleOperation> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq(StrUtil.isNotEmpty(dto.getVehicleType()), "vehicle_type", dto.getVehicleType());
        if (StrUtil.isNotEmpty(dto.getOperationType())) {
            // Several operation types may be sent in one value, separated by the full-width
            // semicolon ；. For example, "A；B" matches either type. An ASCII semicolon is not a
            // separator, so "A;B" is treated as a single type.
            wrapper.in("operation_type", Arrays.asList(dto.getOperationType().split("；")));
        }

        // Both time bounds are strict and are passed through as the strings sent, so a log at
        // exactly the start or end time is excluded.
        wrapper.gt(StrUtil.isNotEmpty(dto.getOperationTimeStart()), "operation_time", dto.getOperationTimeStart());
        wrapper.lt(StrUtil.isNotEmpty(dto.getOperationTimeEnd()), "operation_time", dto.getOperationTimeEnd());
        wrapper.like(StrUtil.isNotEmpty(dto.getUserNo()), "user_no", dto.getUserNo());
        wrapper.like(StrUtil.isNotEmpty(dto.getCarNo()), "car_no", dto.getCarNo());
        wrapper.like(StrUtil.isNotEmpty(dto.getOperationName()), "operation_user", dto.getOperationName());
        wrapper.like(StrUtil.isNotEmpty(dto.getUserName()), "user_name", dto.getUserName());
        // Hands these eight column names to the DTO's likeColumns, which adds its own conditions
        // to the same wrapper on top of the field filters above.
        dto.likeColumns(wrapper, new String[]{"user_name", "operation_user", "user_organ", "car_no", "new_user_name", "new_user_organ", "user_no", "new_user_no"});
        // Ordering by id after operation_time gives rows with equal times a fixed order, so paging
        // does not repeat or skip such rows.
        wrapper.orderByDesc("operation_time", "id");
        Page<VehicleOperation> page = dto.pageObj();
        // selectPage fills records and total into the page object passed in, and that object is
        // what the response reads.
        vehicleOperationMapper.selectPage(page, wrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 导出车辆日志
     *
     * @param dto dto
     * @return 文件路径
     */
    @GetMapping("/export")
    public ApiResp<String> export(VehicleOperationPageDTO dto) {
        dto.setPageSize(-1L);
        List<VehicleOperationExport> operationList = page(dto).getData().stream().map(it -> {
            VehicleOperationExport export = BeanUtil.copyProperties(it, VehicleOperationExport.class);
            export.setOperationTime(DateUtil.formatDateTime(it.getOperationTime()));
            // A missing amount is written as "0" rather than left empty, and present amounts go
            // through NumberUtil.toStr.
            export.setOperationMoney(Optional.ofNullable(it.getOperationMoney()).map(NumberUtil::toStr).orElse("0"));
            export.setBeforeStartTime(DateUtil.formatDateTime(it.getBeforeStartTime()));
            export.setBeforeEndTime(DateUtil.formatDateTime(it.getBeforeEndTime()));
            export.setBeforeMoney(Optional.ofNullable(it.getBeforeMoney()).map(NumberUtil::toStr).orElse("0"));
            export.setAfterStartTime(DateUtil.formatDateTime(it.getAfterStartTime()));
            export.setAfterEndTime(DateUtil.formatDateTime(it.getAfterEndTime()));
            return export;
        }).collect(Collectors.toList());
        FileUploadPath fileUploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(fileUploadPath.getAbsolutePath(), VehicleOperationExport.class).sheet("操作日志").doWrite(operationList);
        // Unlike the other export endpoints here, the link is the configured context path followed
        // by the file's HTTP path, with no slash added between them.
        return ApiResp.respOK(globalConfig.getContextPath() + fileUploadPath.getHttpPath());
    }

    /**
     * 按字段分组统计
     *
     * @return 分组结果
     */
    @GetMapping("/group")
    public ApiResp<List<IdName>> group(String col) {
        Validator.validateNotEmpty(col, "分组字段不能为空");

        // Only these two property names are accepted. toUnderlineCase then turns operationType
        // into operation_type, which is the column name passed to the mapper's grouping query.
        if (!StrUtil.equalsAny(col, "vehicleType", "operationType")) {
            throw new ApiException("col不在有效范围内");
        }
        List<IdName> idNames = vehicleOperationMapper.groupByCol(StrUtil.toUnderlineCase(col));
        return ApiResp.respOK(idNames);
    }
}
