/*
 * Offers paging, editing and deletion of user-role records under manager/user/role/. Every
 * endpoint delegates to ZaxyUserRoleService and answers through ApiResp. Edit and delete take JSON
 * bodies that @Valid checks before the service is called, and both return an empty string on
 * success.
 */
package com.velvavia.zaxy.alarm.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyUserRole;
import com.velvavia.zaxy.alarm.pojos.dto.UserRoleDTO;
import com.velvavia.zaxy.alarm.service.ZaxyUserRoleService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/user/role/")
@RoleAuthority(value = "manage", group = "user")
public class ManagerUserRoleController {
    @Resource
    ZaxyUserRoleService zaxyUserRoleService;

    @GetMapping("page")
    public ApiResp<List<ZaxyUserRole>> page(PageDTO dto) {
        // Returns one page of role records along with the overall total so clients can page
        // through them.
        Page<ZaxyUserRole> page = zaxyUserRoleService.userRolePage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("edit")
    public ApiResp<String> edit(@RequestBody @Valid UserRoleDTO dto) {
        // The whole validated DTO is handed to the service, which decides how it is stored.
        zaxyUserRoleService.edit(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("del")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        // Only the id is extracted from the body and passed to the service's del method.
        zaxyUserRoleService.del(dto.getId());
        return ApiResp.respOK("");
    }
}
