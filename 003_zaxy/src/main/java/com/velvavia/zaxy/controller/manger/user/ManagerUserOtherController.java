/*
 * Manages accounts of the other user type under /manager/user/other, with paging, deletion and
 * editing through OgUserService. Editing takes two steps. First the shared userEdit saves the
 * common user fields under type other and returns the user id. Then otherEdit uses that id to set
 * the password from the request.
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
import com.velvavia.zaxy.pojos.dto.user.other.OtherEditDTO;
import com.velvavia.zaxy.pojos.vo.user.other.OtherPageVo;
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
 * 其他人员管理
 */
@RestController
@RequestMapping("/manager/user/other")
@RoleAuthority(value = "other", group = "user")
public class ManagerUserOtherController {

    @Resource
    OgUserService userService;

    /**
     * 页面-其他人员管理
     */
    @GetMapping("/page")
    public ApiResp<List<OtherPageVo>> otherPage(PageDTO dto) {
        Page<OgUser> page = dto.pageObj();
        // The total is read after otherPage has run, so it carries the count the query wrote into
        // page.
        return ApiResp.respOK(userService.otherPage(dto, page), page.getTotal());
    }

    /**
     * 操作-删除其他人员
     */
    @PostMapping("/del")
    public ApiResp<String> otherDel(@RequestBody @Valid IdDTO dto) {
        userService.userDel(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * 操作-编辑其他人员
     */
    @PostMapping("/edit")
    public ApiResp<String> otherEdit(@RequestBody @Valid OtherEditDTO dto) {
        // copyProperties builds the UserEditDTO from same-named properties. The id returned here
        // is needed by the next line, so these two calls cannot be reordered.
        String userId = userService.userEdit(BeanUtil.copyProperties(dto, UserEditDTO.class), "other");
        userService.otherEdit(userId, dto.getPassword());
        return ApiResp.respOK("");
    }

}
