/*
 * Manages college records under /manager/organ/college through the shared OgOrganService. Unlike
 * the major and class controllers, it always sends an empty parent number and the constant 1. The
 * last argument comes from the request's type field instead of a fixed value, so the caller
 * chooses it on both edit and list.
 */
package com.velvavia.zaxy.controller.manger.organ;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.pojos.dao.OgOrgan;
import com.velvavia.zaxy.pojos.dto.organ.OrganSearchDTO;
import com.velvavia.zaxy.pojos.dto.organ.college.CollegeEditDTO;
import com.velvavia.zaxy.pojos.dto.organ.college.CollegePageDTO;
import com.velvavia.zaxy.pojos.vo.NoNameVo;
import com.velvavia.zaxy.pojos.vo.organ.college.CollegePageVo;
import com.velvavia.zaxy.service.OgOrganService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/organ/college")
@RoleAuthority(value = "college", group = "organ")
public class ManagerOrganCollegeController {
    @Resource
    OgOrganService organService;

    @GetMapping("/page")
    public ApiResp<List<CollegePageVo>> collegePage(CollegePageDTO dto) {
        // The page is built from CollegePageDTO, and page.getTotal() is evaluated after
        // collegePage returns, so the total reflects that query.
        Page<OgOrgan> page = dto.pageObj();
        return ApiResp.respOK(this.organService.collegePage(dto, page), page.getTotal());
    }

    @PostMapping("/edit")
    public ApiResp<String> collegeEdit(@Valid @RequestBody CollegeEditDTO dto) {
        // The empty string takes the place of a parent number, so colleges are edited without one.
        // dto.getType() fills the slot that the major and class controllers fix at 2.
        this.organService.organEdit(dto, dto.getName(), "", 1, dto.getType());
        return ApiResp.respOK("");
    }

    @PostMapping("/del")
    public ApiResp<String> collegeDel(@Valid @RequestBody IdDTO dto) {
        // This is the same id-only organDel the other organ controllers call, so the id is not
        // checked against the college kind here.
        this.organService.organDel(dto.getId());
        return ApiResp.respOK("");
    }

    @RoleIgnore
    @GetMapping("/list")
    public ApiResp<List<NoNameVo>> collegeList(OrganSearchDTO dto) {
        // Uses the same argument shape as collegeEdit: empty parent, 1 and the request's type. If
        // type is missing from the query, whatever the DTO binds is passed on.
        return ApiResp.respOK(this.organService.organList(dto.getName(), "", 1, dto.getType()));
    }
}
