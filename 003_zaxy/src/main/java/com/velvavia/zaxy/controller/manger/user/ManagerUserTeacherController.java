/*
 * Manages teacher accounts under /manager/user/teacher with paging, deletion and editing through
 * OgUserService. Editing saves the common user fields with userEdit under type teacher. It then
 * calls teacherEdit with the teacher's number and organ number. Unlike the other-user edit, the
 * value userEdit returns is not used, so the second step is keyed by number alone.
 */
package com.velvavia.zaxy.controller.manger.user;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.dto.user.teacher.TeacherEditDTO;
import com.velvavia.zaxy.pojos.dto.user.teacher.TeacherPageDTO;
import com.velvavia.zaxy.pojos.vo.user.teacher.TeacherPageVo;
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
 * 教师用户管理
 */
@RestController
@RequestMapping("/manager/user/teacher")
@RoleAuthority(value = "teacher", group = "user")
public class ManagerUserTeacherController {

    @Resource
    OgUserService userService;

    /**
     * 页面-教师用户
     */
    @GetMapping("/page")
    public ApiResp<List<TeacherPageVo>> teacherPage(TeacherPageDTO dto) {
        Page<OgUser> page = dto.pageObj();
        // The total is read after teacherPage returns, so it carries the count stored into page by
        // the query.
        return ApiResp.respOK(userService.teacherPage(dto, page), page.getTotal());
    }

    /**
     * 操作-删除教师用户
     */
    @PostMapping("/del")
    public ApiResp<String> userDel(@RequestBody @Valid IdDTO dto) {
        userService.userDel(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * 操作-编辑教师用户
     */
    @PostMapping("/edit")
    public ApiResp<String> teacherEdit(@RequestBody @Valid TeacherEditDTO dto) {
        userService.userEdit(dto, "teacher");
        // Runs after userEdit, so whatever that call saved under this number is already in place.
        userService.teacherEdit(dto.getNo(), dto.getOrganNo());
        return ApiResp.respOK("");
    }

}
