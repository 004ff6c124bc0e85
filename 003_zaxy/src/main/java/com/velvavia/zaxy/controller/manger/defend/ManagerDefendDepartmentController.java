/*
 * Serves the defend department admin endpoints, guarded by the department role in the defend
 * group. Paging, deletion and editing are handed to ogDefendService, and each result is wrapped in
 * ApiResp.
 */
package com.velvavia.zaxy.controller.manger.defend;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.OgDefendDepartment;
import com.velvavia.zaxy.pojos.dto.defend.department.DepartmentEditDTO;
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
@RequestMapping("/manager/defend/department")
@RoleAuthority(value = "department", group = "defend")
public class ManagerDefendDepartmentController {
   @Resource
   ogDefendService defendService;

   @GetMapping("/page")
   public ApiResp<List<OgDefendDepartment>> departmentPage(PageDTO dto) {
      Page<OgDefendDepartment> page = dto.pageObj();
      // The total is read from page only after departmentPage has run, because Java evaluates the
      // arguments left to right, so any total the service sets on that same page object is the one
      // returned.
      return ApiResp.respOK(defendService.departmentPage(dto, page), page.getTotal());
   }

   @PostMapping("/del")
   public ApiResp<String> departmentDel(@Valid @RequestBody IdDTO dto) {
      // The body must pass bean validation on IdDTO before the id reaches the service.
      defendService.departmentDel(dto.getId());
      return ApiResp.respOK("");
   }
   @PostMapping("/edit")
   public ApiResp<String> departmentEdit(@Valid @RequestBody DepartmentEditDTO dto) {
      // The validation rules on DepartmentEditDTO run before the service sees the body.
      defendService.departmentEdit(dto);
      return ApiResp.respOK("");
   }
}
