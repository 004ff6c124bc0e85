/*
 * Lets web managers page, create or update, and soft-delete inquiry records by calling
 * VehicleInquiriesService directly with MyBatis-Plus wrappers. Deleting sets isDeleted to 1, and
 * the page query keeps only rows where it is 0. Deleted inquiries therefore drop out of the list
 * while their rows stay in the table.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleInquiries;
import com.velvavia.zaxy.vehicle.service.VehicleInquiriesService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/inquiries/")
@RoleAuthority(group = "vehicleInquiries", value = "list", platform = "web")
public class ManagerInquiriesController {

    @Resource
    VehicleInquiriesService vehicleInquiriesService;

    @GetMapping("page")
    @OperationLog(title = "管理端咨询管理", subject = "咨询列表")
    public ApiResp<List<VehicleInquiries>> inquiriesPage(PageDTO dto) {
        // Rows are ordered by update time, newest first; likeColumns receives the page dto
        // together with the title and remark getters.
        Page<VehicleInquiries> vehicleInquiriesPage = vehicleInquiriesService.page(dto.pageObj(),
                new TLambdaQueryWrapper<VehicleInquiries>().likeColumns(dto, VehicleInquiries::getTitle, VehicleInquiries::getRemark)
                        .orderByDesc(DaoBase::getUpdateTime)
                        .eq(DaoBase::getIsDeleted, 0)
        );
        return ApiResp.respOK(vehicleInquiriesPage.getRecords(), vehicleInquiriesPage.getTotal());
    }

    @PostMapping("edit")
    @OperationLog(title = "管理端咨询管理", subject = "咨询编辑")
    public ApiResp<String> inquiriesEdit(@RequestBody VehicleInquiries vehicleInquiries) {
        // The request body is copied into a fresh VehicleInquiries before saving. saveOrUpdate
        // inserts a new row when the id is empty or matches no row, and otherwise updates the row
        // with that id.
        VehicleInquiries vehicleConsultation = BeanUtil.copyProperties(vehicleInquiries, VehicleInquiries.class);
        vehicleInquiriesService.saveOrUpdate(vehicleConsultation);
        return ApiResp.respOK("");
    }

    @PostMapping("del")
    @OperationLog(title = "管理端咨询管理", subject = "咨询删除")
    public ApiResp<String> inquiriesDel(@Valid @RequestBody IdDTO dto) {
        // Reads the full row first, so updateById writes it back with only the deleted flag
        // changed.
        VehicleInquiries vehicleInquiries = vehicleInquiriesService.getById(dto.getId());
        vehicleInquiries.setIsDeleted(1);
        vehicleInquiriesService.updateById(vehicleInquiries);
        return ApiResp.respOK("");
    }

}
