/*
 * Handles partner-school accounts under /manager/user/cooperation by reusing the generic user
 * operations of OgUserService. Listing pages OgUser rows and returns the total. Deletion goes
 * through userDel. Editing copies the request into a UserEditDTO and saves it with the type
 * school_cooperation.
 */
package com.velvavia.zaxy.controller.manger.user;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.dto.user.UserEditDTO;
import com.velvavia.zaxy.pojos.dto.user.cooperation.CooperationPageDTO;
import com.velvavia.zaxy.pojos.vo.user.cooperation.CooperationPageVo;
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
 * 合作院校管理
 */
@RestController
@RequestMapping("/manager/user/cooperation")
@RoleAuthority(value = "cooperation", group = "user")
public class ManagerUserCooperationController {

    @Resource
    OgUserService userService;

    /**
     * 页面-合作院校
     */
    @GetMapping("/page")
    public ApiResp<List<CooperationPageVo>> cooperationPage(PageDTO dto) {
        Page<OgUser> page = dto.pageObj();
        // The total is taken after the service call, so it reflects the count filled into page by
        // the query.
        return ApiResp.respOK(userService.cooperationPage(dto, page), page.getTotal());
    }

    /**
     * 操作-删除合作院校
     */
    @PostMapping("/del")
    public ApiResp<String> cooperationDel(@RequestBody @Valid IdDTO dto) {
        // Student, teacher and other-user deletion call the same userDel, so a change to it
        // affects all of them.
        userService.userDel(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * 操作-编辑合作院校
     */
    @PostMapping("/edit")
    public ApiResp<String> cooperationEdit(@RequestBody @Valid CooperationPageDTO dto) {
        // Hutool's copyProperties creates a new UserEditDTO and copies only properties whose names
        // match; renaming a field on either side silently stops it from being copied.
        userService.userEdit(BeanUtil.copyProperties(dto, UserEditDTO.class), "school_cooperation");
        return ApiResp.respOK("");
    }

}
