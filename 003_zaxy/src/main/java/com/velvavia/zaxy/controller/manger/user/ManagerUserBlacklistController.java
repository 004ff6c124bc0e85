/*
 * Exposes the admin blacklist endpoints under /manager/user/blacklist: a paged listing, a bulk
 * save and a bulk delete, each passed straight to OgUserService. The listing builds a MyBatis-Plus
 * Page from the request, lets the service fill it, then reads its total. Both write handlers
 * validate the JSON body before calling the service and return an empty OK response.
 */
package com.velvavia.zaxy.controller.manger.user;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.dto.IdsDTO;
import com.velvavia.zaxy.pojos.dto.user.blacklist.BlacklistSaveDTO;
import com.velvavia.zaxy.pojos.vo.user.blacklist.BlacklistPageVo;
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
 * 黑名单管理
 */
@RestController
@RequestMapping("/manager/user/blacklist")
@RoleAuthority(value = "blacklist", group = "user")
public class ManagerUserBlacklistController {

    /**
     * Receives every call this controller makes; the controller itself keeps no state.
     */
    @Resource
    OgUserService userService;

    /**
     * 页面-黑名单
     */
    @GetMapping("/page")
    public ApiResp<List<BlacklistPageVo>> blacklistPage(PageDTO dto) {
        Page<OgUser> page = dto.pageObj();
        // The total is read after blacklistPage returns, since Java evaluates arguments left to
        // right, so the count the query recorded into page reaches the response.
        return ApiResp.respOK(userService.blacklistPage(dto, page), page.getTotal());
    }

    /**
     * 操作-保存黑名单
     */
    @PostMapping("/edit")
    public ApiResp<String> blacklistSave(@RequestBody @Valid BlacklistSaveDTO dto) {
        userService.blacklistSave(dto.getNoList(), dto.getRemark(), dto.getExpireDay());
        return ApiResp.respOK("");
    }

    /**
     * 操作-删除黑名单
     */
    @PostMapping("/del")
    public ApiResp<String> blacklistDel(@RequestBody @Valid IdsDTO dto) {
        // Takes a list of ids, so one request can remove several entries.
        userService.blacklistDel(dto.getIds());
        return ApiResp.respOK("");
    }

}
