/*
 * Manages major records under /manager/organ/major through the shared OgOrganService. Paging uses
 * the dedicated majorPage query. Edit and list pass the request's parent number together with the
 * fixed pair 2 and 2. That pair differs from the class controller's 3 and 2 and must stay the same
 * in both calls here.
 */
package com.velvavia.zaxy.controller.manger.organ;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.pojos.dao.OgOrgan;
import com.velvavia.zaxy.pojos.dto.organ.OrganSearchDTO;
import com.velvavia.zaxy.pojos.dto.organ.major.MajorEditDTO;
import com.velvavia.zaxy.pojos.dto.organ.major.MajorPageDTO;
import com.velvavia.zaxy.pojos.vo.NoNameVo;
import com.velvavia.zaxy.pojos.vo.organ.major.MajorPageVo;
import com.velvavia.zaxy.service.OgOrganService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/organ/major")
@RoleAuthority(value = "major", group = "organ")
public class ManagerOrganMajorController {
    @Resource
    OgOrganService organService;

    @GetMapping("/page")
    public ApiResp<List<MajorPageVo>> majorPage(MajorPageDTO dto) {
        // The page comes from MajorPageDTO, and majorPage fills it before page.getTotal() is
        // evaluated, because Java evaluates arguments left to right.
        Page<OgOrgan> page = dto.pageObj();
        return ApiResp.respOK(this.organService.majorPage(dto, page), page.getTotal());
    }

    @PostMapping("/edit")
    public ApiResp<String> majorEdit(@Valid @RequestBody MajorEditDTO dto) {
        // The DTO is passed whole, with its name and parent number also passed separately. The
        // constants 2 and 2 must match majorList.
        this.organService.organEdit(dto, dto.getName(), dto.getParentNo(), 2, 2);
        return ApiResp.respOK("");
    }

    @PostMapping("/del")
    public ApiResp<String> majorDel(@Valid @RequestBody IdDTO dto) {
        // This is the same id-only organDel used for colleges and classes, so the controller does
        // not confirm the id is a major.
        this.organService.organDel(dto.getId());
        return ApiResp.respOK("");
    }

    @RoleIgnore
    @GetMapping("/list")
    public ApiResp<List<NoNameVo>> majorList(OrganSearchDTO dto) {
        // Filters by name and parent number with the same 2 and 2 as majorEdit. If parentNo is
        // omitted, the DTO's bound value goes through unchanged.
        return ApiResp.respOK(this.organService.organList(dto.getName(), dto.getParentNo(), 2, 2));
    }
}
