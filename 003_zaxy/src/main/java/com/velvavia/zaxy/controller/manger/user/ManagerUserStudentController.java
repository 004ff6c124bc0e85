/*
 * Manages student accounts under /manager/user/student: paged listing, deletion, a two-step edit
 * and a trigger for user sync. Editing first calls studentBaseEdit with the DTO and its role id to
 * save the base user record and get its id. Then studentEdit stores the student-specific data
 * against that id. Sync hands OgUserService to UserSyncHandler on a background thread.
 */
package com.velvavia.zaxy.controller.manger.user;

import cn.hutool.core.thread.ThreadUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.dto.user.student.StudentEditDTO;
import com.velvavia.zaxy.pojos.dto.user.student.StudentPageDTO;
import com.velvavia.zaxy.pojos.vo.user.student.StudentPageVo;
import com.velvavia.zaxy.service.OgUserService;
import com.velvavia.zaxy.service.sync.UserSyncHandler;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 学生用户管理
 */
@RestController
@RequestMapping("/manager/user/student")
@RoleAuthority(value = "student", group = "user")
public class ManagerUserStudentController {

    @Resource
    OgUserService userService;
    /**
     * Runs the bulk sync and is given the user service as an argument at call time.
     */
    @Resource
    UserSyncHandler userSyncHandler;

    /**
     * 页面-学生用户
     */
    @GetMapping("/page")
    public ApiResp<List<StudentPageVo>> studentPage(StudentPageDTO dto) {
        Page<OgUser> page = dto.pageObj();
        return ApiResp.respOK(userService.studentPage(dto, page), page.getTotal());
    }

    /**
     * 操作-删除学生用户
     */
    @PostMapping("/del")
    public ApiResp<String> studentDel(@RequestBody @Valid IdDTO dto) {
        userService.userDel(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * 操作-编辑学生用户
     */
    @PostMapping("/edit")
    public ApiResp<String> studentEdit(@RequestBody @Valid StudentEditDTO dto) {
        String id = userService.studentBaseEdit(dto, dto.getRoleId());
        // Needs the id returned by studentBaseEdit, so it must run after that call.
        userService.studentEdit(dto, id);
        return ApiResp.respOK("");
    }

    /**
     * 操作-同步用户（后台线程执行）
     */
    @PostMapping("/sync")
    public ApiResp<String> syncUser() {
        // Hutool's ThreadUtil.execute queues the task on its shared pool and returns at once, so
        // the OK response only means the sync was started; failures inside it never reach the
        // caller.
        ThreadUtil.execute(() -> userSyncHandler.sync(userService));
        return ApiResp.respOK("");
    }

}
