/*
 * Serves the defend job admin endpoints, guarded by the job role in the defend group. Each handler
 * forwards to ogDefendService and wraps the result in ApiResp.
 */
package com.velvavia.zaxy.controller.manger.defend;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.OgDefendJob;
import com.velvavia.zaxy.pojos.dto.defend.job.JobEditDTO;
import com.velvavia.zaxy.service.ogDefendService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/defend/job")
@RoleAuthority(value = "job", group = "defend")
public class ManagerDefendJobController {
   @Resource
   ogDefendService defendService;

   @GetMapping("/page")
   public ApiResp<List<OgDefendJob>> jobPage(PageDTO dto) {
      Page<OgDefendJob> page = dto.pageObj();
      // The same Page instance goes to jobPage and then supplies the total, and because respOK's
      // arguments are evaluated left to right, getTotal runs after jobPage.
      return ApiResp.respOK(defendService.jobPage(dto, page), page.getTotal());
   }

   @PostMapping("/del")
   public ApiResp<String> jobDel(@Valid @RequestBody IdDTO dto) {
      // A request whose body fails IdDTO validation is rejected before jobDel runs.
      defendService.jobDel(dto.getId());
      return ApiResp.respOK("");
   }

   @PostMapping("/edit")
   public ApiResp<String> jobEdit(@Valid @RequestBody JobEditDTO dto) {
      // JobEditDTO is validated before jobEdit runs.
      defendService.jobEdit(dto);
      return ApiResp.respOK("");
   }
}
