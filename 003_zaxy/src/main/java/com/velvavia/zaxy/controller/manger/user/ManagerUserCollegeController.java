/*
 * Serves the admin college endpoints under /manager/user/college and passes each request to
 * OgUserService. Listing builds a Page from CollegePageDTO, has the service fill it and returns
 * the rows with the total. Editing passes the whole validated DTO, and deletion passes one id.
 */
package com.velvavia.zaxy.controller.manger.user;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.dto.user.college.CollegeEditDTO;
import com.velvavia.zaxy.pojos.dto.user.college.CollegePageDTO;
import com.velvavia.zaxy.pojos.vo.user.college.CollegePageVo;
import com.velvavia.zaxy.service.OgUserService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 高校管理
 */
@RestController
@RequestMapping("/manager/user/college")
@RoleAuthority(value = "college", group = "user")
public class ManagerUserCollegeController {

    @Resource
    OgUserService userService;

    /**
     * 页面-高校
     */
    @GetMapping("/page")
    public ApiResp<List<CollegePageVo>> collegePage(CollegePageDTO dto) {
        Page<OgUser> page = dto.pageObj();
        // Order matters here: page.getTotal() is evaluated only after collegePage has run, so it
        // carries the count set during that query rather than whatever the page held before.
        return ApiResp.respOK(userService.collegePage(dto, page), page.getTotal());
    }

    /**
     * 操作-编辑高校
     */
    @PostMapping("/edit")
    public ApiResp<String> collegeEdit(@RequestBody @Valid CollegeEditDTO dto) {
        userService.collegeEdit(dto);
        return ApiResp.respOK("");
    }

    /**
     * 操作-删除高校
     */
    @PostMapping("/del")
    public ApiResp<String> collegeDel(@RequestBody @Valid IdDTO dto) {
        // Deletes by the single id from IdDTO; @Valid rejects a body that breaks the DTO's
        // constraints before this call is reached.
        userService.collegeDel(dto.getId());
        return ApiResp.respOK("");
    }

}
