/*
 * Serves one admin endpoint that lists user read records a page at a time, optionally narrowed by
 * status. The status query parameter is an Integer, so a missing value reaches SeduUserReadService
 * as null rather than a default. A non-numeric value is rejected by Spring's binding before the
 * method runs.
 */
package com.velvavia.zaxy.sedu.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.sedu.pojos.vo.UserReadVo;
import com.velvavia.zaxy.sedu.service.SeduUserReadService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/read/")
@RoleAuthority(value = "record", group = "read")
public class ManagerReadController {

    @Resource
    SeduUserReadService seduUserReadService;

    @GetMapping("page")
    public ApiResp<List<UserReadVo>> page(PageDTO dto, Integer status) {
        Page<UserReadVo> page = seduUserReadService.readPage(dto, status);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
}
