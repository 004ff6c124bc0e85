/*
 * Mobile app endpoints for learning resources: the top-level list, a paged list filtered by level,
 * type, root and an excluded id, and read tracking through click and completion calls. Class-level
 * @Validated makes the @NotEmpty on the plain rootId parameter take effect, while request bodies
 * are checked with @Valid.
 */
package com.velvavia.zaxy.sedu.controller.app;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.sedu.pojos.dto.ReadResourceDTO;
import com.velvavia.zaxy.sedu.pojos.vo.ResourceListVo;
import com.velvavia.zaxy.sedu.pojos.vo.ResourceVo;
import com.velvavia.zaxy.sedu.service.SeduResourceService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/resource/")
@RoleAuthority(value = "resource",group = "app",platform = "mobile")
@Validated
public class AppResourceController {
    @Resource
    SeduResourceService seduResourceService;

    /**
     * 一级资源列表
     */
    @GetMapping("max/list")
    public ApiResp<List<ResourceListVo>> resourceMaxList(){
        // Takes no parameters and is not paged, so the whole top-level list is returned.
        return ApiResp.respOK(seduResourceService.resourceList());
    }

    /**
     * 获取资源列表
     */
    @GetMapping("/list")
    public ApiResp<List<ResourceVo>> resourceListByResourceLevel(PageDTO dto,String resourceLevel,String type,
                                                                 @NotEmpty(message = "请输入rootId") String rootId,String filterId){
        // resourceLevel, type and filterId are optional and passed on unchanged, possibly as null;
        // an empty rootId is rejected before the service runs.
        Page<ResourceVo> resourceVoPage = seduResourceService.resourceListByResourceLevel(dto,resourceLevel,type,rootId,filterId);
        return ApiResp.respOK(resourceVoPage.getRecords(),resourceVoPage.getTotal());
    }

    /**
     * 增加 资源观看次数
     */
    @PostMapping("click")
    public ApiResp<String> addReadCount(@RequestBody @Valid IdDTO dto, TokenBean bean){
        // The caller's token bean is passed along with the resource id, and the service's string
        // result becomes the response data.
        return ApiResp.respOK(seduResourceService.addReadCount(dto.getId(),bean));
    }

    /**
     * 资源观看完成
     */
    @PostMapping("over")
    public ApiResp<String> readOver(@RequestBody @Valid ReadResourceDTO dto) {
        seduResourceService.readOver(dto);
        // Returns an empty string as data once the service finishes without throwing.
        return ApiResp.respOK("");
    }

}
