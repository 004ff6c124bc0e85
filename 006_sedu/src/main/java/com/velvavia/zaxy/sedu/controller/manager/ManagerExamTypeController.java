/*
 * Serves admin endpoints for exam types: a paged, newest-first list built directly from a
 * QueryWrapper here, plus edit and delete calls delegated to SeduExamTypeService. Only the page
 * query is assembled in the controller; edit and del pass the validated DTO or id through.
 */
package com.velvavia.zaxy.sedu.controller.manager;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.sedu.pojos.dao.SeduExamType;
import com.velvavia.zaxy.sedu.pojos.dto.ExamTypeDTO;
import com.velvavia.zaxy.sedu.service.SeduExamTypeService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/exam/type/")
@RoleAuthority(value = "type", group = "exam")
public class ManagerExamTypeController {

    @Resource
    SeduExamTypeService seduExamTypeService;

    @GetMapping("page")
    public ApiResp<List<SeduExamType>> page(PageDTO dto, String system) {
        QueryWrapper<SeduExamType> qw = new QueryWrapper<>();
        // Rows with is_deleted set are excluded. When system is any non-blank value, for example
        // "1", the query also requires is_system = 0. A blank or missing system adds no such
        // filter.
        qw.eq("is_deleted", 0)
                .eq(StrUtil.isNotBlank(system), "is_system", 0)
                .orderByDesc("create_time");
        // The wrapper gets all its conditions before dto.pageObj() supplies the paging for the
        // query.
        dto.likeColumns(qw, "name");
        Page<SeduExamType> page = seduExamTypeService.page(dto.pageObj(), qw);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("edit")
    public ApiResp<String> edit(@RequestBody @Valid ExamTypeDTO dto) {
        seduExamTypeService.edit(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("del")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        seduExamTypeService.del(dto.getId());
        return ApiResp.respOK("");
    }

}
