/*
 * Serves one admin endpoint that lists users' exam records a page at a time, filtered by an
 * optional exam type id. It reuses SeduUserExamService.userExamPage with null as the middle
 * argument, so only the paging and typeId come from this request.
 */
package com.velvavia.zaxy.sedu.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.sedu.pojos.vo.UserExamListVo;
import com.velvavia.zaxy.sedu.service.SeduUserExamService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/exam/")
@RoleAuthority(value = "record", group = "exam")
public class ManagerUserExamController {

    @Resource
    SeduUserExamService seduUserExamService;

    @GetMapping("page")
    public ApiResp<List<UserExamListVo>> page(PageDTO dto, String typeId) {
        // typeId is an optional query string and reaches the service as null when absent. The
        // response carries the page's records and total count.
        Page<UserExamListVo> page = seduUserExamService.userExamPage(dto, null, typeId);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
}
