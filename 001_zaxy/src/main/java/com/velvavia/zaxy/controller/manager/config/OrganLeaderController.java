/*
 * Pages, edits and deletes OrganLeader entries under /manager/config/organLeader through
 * IncidentOrganLeaderService. The class-level RoleAuthority also names the web platform.
 */
package com.velvavia.zaxy.controller.manager.config;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.type.EditOrganLeaderDTO;
import com.velvavia.zaxy.pojos.vo.manager.record.OrganLeaderPageVo;
import com.velvavia.zaxy.service.IncidentOrganLeaderService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/manager/config")
@RestController
@RoleAuthority(value = "organLeader", group = "config", platform = "web")
public class OrganLeaderController {
  @Resource
  IncidentOrganLeaderService organLeaderService;

  @GetMapping("/organLeader/page")
  public ApiResp<List<OrganLeaderPageVo>> organLeaderPage(PageDTO dto) {
    // The service fills objectPage in place, and its return value is not used.
    Page<OrganLeaderPageVo> objectPage = dto.pageObj();
    organLeaderService.organLeaderPage(objectPage,dto);
    // Only the current page's records are sent back. Unlike the other paged endpoints here, no
    // total count is passed to respOK.
    return ApiResp.respOK(objectPage.getRecords());
  }

  @PostMapping("/organLeader/edit")
  public ApiResp<String> organLeaderEdit(@RequestBody @Valid EditOrganLeaderDTO dto) {
    // @Valid checks EditOrganLeaderDTO before the service is called.
    organLeaderService.organLeaderEdit(dto);
    return ApiResp.respOK("");
  }


  @PostMapping("/organLeader/del")
  public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
    // The whole IdDTO is handed to delOrganResp rather than just its id.
    organLeaderService.delOrganResp(dto);
    return ApiResp.respOK("");
  }


}
