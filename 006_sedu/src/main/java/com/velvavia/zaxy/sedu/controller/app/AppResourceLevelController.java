/*
 * Returns the resource level list for the mobile app under the resource permission, unpaged.
 */
package com.velvavia.zaxy.sedu.controller.app;

import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.sedu.pojos.vo.ResourceLevelListVo;
import com.velvavia.zaxy.sedu.service.SeduResourceLevelService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/resource/level/")
@RoleAuthority(value = "resource",group = "app",platform = "mobile")
public class AppResourceLevelController {
    @Resource
    SeduResourceLevelService seduResourceLevelService;

    /**
     * 资源层级列表
     */
    @GetMapping("list")
    public ApiResp<List<ResourceLevelListVo>> resourceLevelList(String id){
        // A missing id query parameter arrives as null and is handed to the service unchanged.
        return ApiResp.respOK(seduResourceLevelService.resourceLevelList(id));
    }
}
