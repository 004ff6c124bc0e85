/*
 * Provides only a paged listing of visitor accounts under /manager/user/visitor. The page is built
 * from VisitorPageDTO and filled by OgUserService.visitorPage, and its total is returned with the
 * rows.
 */
package com.velvavia.zaxy.controller.manger.user;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.dto.user.visitor.VisitorPageDTO;
import com.velvavia.zaxy.pojos.vo.user.visitor.VisitorPageVo;
import com.velvavia.zaxy.service.OgUserService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 访客用户管理
 */
@RestController
@RequestMapping("/manager/user/visitor")
@RoleAuthority(value = "visitor", group = "user")
public class ManagerUserVisitorController {

    @Resource
    OgUserService userService;

    /**
     * 页面-访客用户
     */
    @GetMapping("/page")
    public ApiResp<List<VisitorPageVo>> visitorPage(VisitorPageDTO dto) {
        Page<OgUser> page = dto.pageObj();
        // getTotal is evaluated after visitorPage, so it reports the count set during that query.
        return ApiResp.respOK(userService.visitorPage(dto, page), page.getTotal());
    }

}
