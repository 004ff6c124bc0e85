/*
 * Serves paged listing, editing and deletion of CoreConfigEnum records under /manager/enum. Each
 * endpoint hands its input to CoreConfigEnumService and wraps the outcome in ApiResp. The
 * RoleAuthority annotation is declared once on the class rather than on each method.
 */
package com.velvavia.zaxy.controller.manager.config;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.zaxy.service.CoreConfigEnumService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/enum")
@RoleAuthority(value = "enum",group = "system")
public class ManagerConfigEnumController {
    


    @Resource
    CoreConfigEnumService configEnumService;
    


    @GetMapping("/page")
    public ApiResp<List<CoreConfigEnum>> enumPage( PageDTO dto) {
        // This same Page instance is passed into the service, so page.getTotal() on the next line
        // reports whatever total the service's query set on it.
        Page<CoreConfigEnum> page = dto.pageObj();
      
        return ApiResp.respOK(configEnumService.enumPage(dto, page), page.getTotal());
    }
    


    @PostMapping("/edit")
    public ApiResp<String> enumEdit( @Valid @RequestBody CoreConfigEnum dto) {
        // The constraints on CoreConfigEnum are checked by @Valid before this body runs, and
        // success is answered with an empty string.
        configEnumService.enumEdit(dto);
        return ApiResp.respOK("");
    }
    


    @PostMapping("/del")
    public ApiResp<String> enumDel(@Valid @RequestBody IdDTO dto) {
        // Only the id of the validated IdDTO is forwarded to the service.
        configEnumService.enumDel(dto.getId());
        return ApiResp.respOK("");
    }
}
