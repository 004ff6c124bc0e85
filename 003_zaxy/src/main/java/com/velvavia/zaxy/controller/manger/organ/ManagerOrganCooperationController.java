/*
 * Handles cooperation records and the users attached to them under /manager/organ/cooperation,
 * through two parallel endpoint sets: the bare paths and the /user paths. Every method passes its
 * request to OgOrganCooperationService and wraps the outcome in ApiResp. Writes return an empty
 * payload, and reads return a page of view objects plus the total. Unlike the other organ
 * controllers, it has no unpaged list and no @RoleIgnore endpoint, so all of its methods fall
 * under the class-level RoleAuthority.
 */
package com.velvavia.zaxy.controller.manger.organ;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.OgOrganCooperation;
import com.velvavia.zaxy.pojos.dto.organ.cooperation.CooperationEditDTO;
import com.velvavia.zaxy.pojos.dto.organ.cooperation.CooperationUserEditDTO;
import com.velvavia.zaxy.pojos.dto.organ.cooperation.CooperationUserPageDTO;
import com.velvavia.zaxy.pojos.vo.organ.cooperation.CooperationPageVo;
import com.velvavia.zaxy.pojos.vo.organ.cooperation.CooperationUserPageVo;
import com.velvavia.zaxy.service.OgOrganCooperationService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/organ/cooperation")
@RoleAuthority(value = "cooperation", group = "organ")
public class ManagerOrganCooperationController {
    @Resource
    OgOrganCooperationService organCooperationService;

    @PostMapping("/del")
    public ApiResp<String> cooperationDel(@Valid @RequestBody IdDTO dto) {
        // Only the id is forwarded. Body validation runs first, so an IdDTO that fails its
        // constraints never reaches the service.
        this.organCooperationService.cooperationDel(dto.getId());
        return ApiResp.respOK("");
    }

    @PostMapping("/edit")
    public ApiResp<String> cooperationEdit(@Valid @RequestBody CooperationEditDTO dto) {
        // The whole validated DTO is passed on, and the response is empty on success.
        this.organCooperationService.cooperationEdit(dto);
        return ApiResp.respOK("");
    }

    @GetMapping("/page")
    public ApiResp<List<CooperationPageVo>> cooperationPage(PageDTO dto) {
        // A plain PageDTO supplies only paging, with no filter fields. The total is read after
        // cooperationPage returns.
        Page<OgOrganCooperation> page = dto.pageObj();
        return ApiResp.respOK(this.organCooperationService.cooperationPage(dto, page), page.getTotal());
    }

    @GetMapping("/user/page")
    public ApiResp<List<CooperationUserPageVo>> cooperationUserPage(CooperationUserPageDTO dto) {
        // The page is typed on OgOrganCooperation, the same entity as the cooperation page, while
        // the items come back as CooperationUserPageVo. The DTO is passed whole, so the service
        // can read any filter it carries.
        Page<OgOrganCooperation> page = dto.pageObj();
        return ApiResp.respOK(this.organCooperationService.cooperationUserPage(dto, page), page.getTotal());
    }

    @PostMapping("/user/del")
    public ApiResp<String> cooperationUserDel(@Valid @RequestBody IdDTO dto) {
        // Both /del and /user/del take an IdDTO, so the path alone decides which service method
        // receives the id.
        this.organCooperationService.cooperationUserDel(dto.getId());
        return ApiResp.respOK("");
    }

    @PostMapping("/user/edit")
    public ApiResp<String> cooperationUserEdit(@Valid @RequestBody CooperationUserEditDTO dto) {
        // Takes a separate CooperationUserEditDTO and is validated the same way as the cooperation
        // edit before delegating.
        this.organCooperationService.cooperationUserEdit(dto);
        return ApiResp.respOK("");
    }
}
