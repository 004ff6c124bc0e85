/*
 * Exposes campus administration under /manager/organ/campus: a paged listing, an edit, a delete by
 * id and a short name-filtered list. Each endpoint hands its input to OgCampusService and wraps
 * the result in ApiResp. The controller keeps no state beyond the injected service, so any
 * ordering or consistency rules sit in that service.
 */
package com.velvavia.zaxy.controller.manger.organ;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.OgCampus;
import com.velvavia.zaxy.pojos.dto.SearchDTO;
import com.velvavia.zaxy.pojos.dto.organ.campus.CampusEditDTO;
import com.velvavia.zaxy.pojos.vo.NoNameVo;
import com.velvavia.zaxy.service.OgCampusService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Classname ManagerOrganCampusController
 * @Description 校园管理
 */
@RestController
@RequestMapping("/manager/organ/campus")
@RoleAuthority(value = "campus", group = "organ")
public class ManagerOrganCampusController {
    @Resource
    OgCampusService campusService;

    @GetMapping("/page")
    public ApiResp<List<OgCampus>> campusPage(PageDTO dto) {
        // The page is built from the request's paging fields and passed into the service together
        // with the DTO.
        Page<OgCampus> page = dto.pageObj();
        // Java evaluates arguments left to right, so page.getTotal() is read only after campusPage
        // returns, and the response carries whatever total the query stored on that same page.
        return ApiResp.respOK(this.campusService.campusPage(dto, page), page.getTotal());
    }

    @PostMapping("/edit")
    public ApiResp<String> campusEdit(@Valid @RequestBody CampusEditDTO dto) {
        // Spring validates the JSON body before this method runs, and a failed check means the
        // service is never called.
        this.campusService.campusEdit(dto);
        // Success returns an empty string, so any failure reaches the client only as an exception.
        return ApiResp.respOK("");
    }

    @PostMapping("/del")
    public ApiResp<String> campusDel(@Valid @RequestBody IdDTO dto) {
        this.campusService.campusDel(dto.getId());
        return ApiResp.respOK("");
    }

    @RoleIgnore
    @GetMapping("/list")
    public ApiResp<List<NoNameVo>> campusList(SearchDTO dto) {
        // Only the name from SearchDTO is used, with no paging, and the result is returned as
        // NoNameVo items.
        return ApiResp.respOK(this.campusService.campusList(dto.getName()));
    }
}
