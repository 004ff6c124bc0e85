/*
 * Manages class records under /manager/organ/class through OgOrganService, the same service the
 * college and major controllers use. Paging goes through the dedicated classPage query. Edit and
 * list both call the generic organ methods with the parent number and the fixed pair 3 and 2.
 * Keeping that pair identical in both calls keeps what is edited and what is listed aligned.
 */
package com.velvavia.zaxy.controller.manger.organ;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.pojos.dao.OgOrgan;
import com.velvavia.zaxy.pojos.dto.organ.OrganSearchDTO;
import com.velvavia.zaxy.pojos.dto.organ.banji.ClassEditDTO;
import com.velvavia.zaxy.pojos.dto.organ.banji.ClassPageDTO;
import com.velvavia.zaxy.pojos.vo.NoNameVo;
import com.velvavia.zaxy.pojos.vo.organ.banji.ClassPageVo;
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
@RequestMapping("/manager/organ/class")
@RoleAuthority(value = "class", group = "organ")
public class ManagerOrganClassController {
    @Resource
    OgOrganService organService;

    @GetMapping("/page")
    public ApiResp<List<ClassPageVo>> classPage(ClassPageDTO dto) {
        // The page is created from the DTO and filled by classPage, and its total is read only
        // after that call returns.
        Page<OgOrgan> page = dto.pageObj();
        return ApiResp.respOK(this.organService.classPage(dto, page), page.getTotal());
    }

    @PostMapping("/edit")
    public ApiResp<String> classEdit(@Valid @RequestBody ClassEditDTO dto) {
        // The whole DTO is passed, and its name and parent number are also passed as separate
        // arguments. The trailing 3 and 2 must stay equal to those in classList.
        this.organService.organEdit(dto, dto.getName(), dto.getParentNo(), 3, 2);
        return ApiResp.respOK("");
    }

    @PostMapping("/del")
    public ApiResp<String> classDel(@Valid @RequestBody IdDTO dto) {
        // The generic organDel is also used by the college and major controllers, so the delete is
        // keyed by id alone and nothing here checks that the id belongs to a class.
        this.organService.organDel(dto.getId());
        return ApiResp.respOK("");
    }

    @RoleIgnore
    @GetMapping("/list")
    public ApiResp<List<NoNameVo>> classList(OrganSearchDTO dto) {
        // Filters by name and parent number with the same 3 and 2 as classEdit. If parentNo is
        // absent, whatever value the DTO binds is passed on unchanged.
        return ApiResp.respOK(this.organService.organList(dto.getName(), dto.getParentNo(), 3, 2));
    }
}
