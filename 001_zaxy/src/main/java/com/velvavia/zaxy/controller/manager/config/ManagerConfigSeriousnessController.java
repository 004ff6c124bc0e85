/*
 * Manages incident seriousness levels and their remarks under /manager/config/seriousness by
 * forwarding each request to IncidentSeriousnessService. Levels have a paged read, a full list,
 * edit and delete. Remarks have edit, delete and a list filtered by an id and a groupId.
 * RoleAuthority is declared on the class, and the paged level read and the remark list are
 * additionally marked RoleIgnore.
 */
package com.velvavia.zaxy.controller.manager.config;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.IncidentSeriousness;
import com.velvavia.zaxy.pojos.dao.IncidentSeriousnessRemark;
import com.velvavia.zaxy.pojos.dto.manager.seriousness.SeriousnessEditDTO;
import com.velvavia.zaxy.service.IncidentSeriousnessService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/config")
@RoleAuthority(value = "seriousness",group = "config")
public class ManagerConfigSeriousnessController {
    @Resource
    IncidentSeriousnessService seriousnessService;
    @GetMapping("/seriousness/page")
    @RoleIgnore
    public ApiResp<List<IncidentSeriousness>> seriousnessPage(PageDTO dto) {
        // The Page is filled by the service, so its total is read only after seriousnessPage
        // returns.
        Page<IncidentSeriousness> page = dto.pageObj();
        return ApiResp.respOK(seriousnessService.seriousnessPage(dto,page),page.getTotal());
    }

    @PostMapping("/seriousness/edit")
    public ApiResp<String> seriousnessEdit(@Valid @RequestBody SeriousnessEditDTO dto){
        seriousnessService.seriousnessEdit(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/seriousness/del")
    public ApiResp<String> seriousnessDel(@Valid @RequestBody IdDTO dto){
       seriousnessService.seriousnessDel(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * Unlike the paged read, this unpaged list has no RoleIgnore mark and takes no filter.
     */
    @GetMapping("/seriousness/list")
    public ApiResp<List<IncidentSeriousness>>  seriousnessList(){
     return ApiResp.respOK(seriousnessService.seriousnessList());
    }

    @PostMapping("/seriousness/remark/edit")
    public ApiResp<String> seriousnessRemarkEdit(@Valid @RequestBody IncidentSeriousnessRemark dto){
      // The remark entity itself is the request body, so the client sends its fields directly
      // instead of a separate DTO.
      seriousnessService.seriousnessRemarkEdit(dto);
    return ApiResp.respOK("");
   }

    @PostMapping("/seriousness/remark/del")
    public ApiResp<String> seriousnessRemarkDel(@Valid @RequestBody IdDTO dto){
     // Only the remark's id is forwarded for deletion.
     seriousnessService.seriousnessRemarkDel(dto.getId());
    return ApiResp.respOK("");
  }
    @GetMapping("/seriousness/remark/list")
    @RoleIgnore
    public ApiResp<List<IncidentSeriousnessRemark>>  seriousnessRemarkList( @Valid IdDTO dto,String groupId){
      // The IdDTO here is bound from query parameters rather than a JSON body. Its id and the
      // groupId are the two filters passed to the service.
      return ApiResp.respOK(seriousnessService.seriousnessRemarkList(dto.getId(),groupId));
    }
}
