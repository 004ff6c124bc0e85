/*
 * Gathers lookups for the user admin pages under /manager/user: a base user info list, a role list
 * and a paged list of users holding role grants. The first two return plain lists from
 * OgUserService. The third pages over CoreRoleUser records and adds the total to the response.
 */
package com.velvavia.zaxy.controller.manger.user;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.role.pojos.dao.CoreRoleUser;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dto.user.UserBaseInfoDTO;
import com.velvavia.zaxy.pojos.dto.user.role.RoleListDTO;
import com.velvavia.zaxy.pojos.vo.IdNameVo;
import com.velvavia.zaxy.pojos.vo.user.UserAccreditVo;
import com.velvavia.zaxy.pojos.vo.user.UserBaseInfoVo;
import com.velvavia.zaxy.service.OgUserService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 人员通用
 */
@RestController
@RequestMapping("/manager/user")
public class ManagerUserController {

    @Resource
    OgUserService userService;

    /**
     * 页面-基础用户信息列表
     */
    @GetMapping("/base/info/list")
    public ApiResp<List<UserBaseInfoVo>> userBaseInfoList(UserBaseInfoDTO dto) {
        return ApiResp.respOK(userService.userBaseInfoList(dto));
    }

    /**
     * 页面-角色列表
     */
    @GetMapping("/role/list")
    public ApiResp<List<IdNameVo>> roleList(@Valid RoleListDTO dto) {
        // RoleListDTO is bound from query parameters and validated, so a failing value stops the
        // request before roleList runs.
        return ApiResp.respOK(userService.roleList(dto));
    }

    /**
     * 页面-当前授权用户列表
     */
    @GetMapping("/accredit/list")
    public ApiResp<List<UserAccreditVo>> userAccreditList(PageDTO dto) {
        Page<CoreRoleUser> page = dto.pageObj();
        // getTotal runs after userAccreditList, so the response carries the count that the paged
        // query stored in page.
        return ApiResp.respOK(userService.userAccreditList(dto, page), page.getTotal());
    }

}
