/*
 * Lists, edits and deletes incident filing types under /manager/config/filing by delegating each
 * request to IncidentFilingTypeService and returning an ApiResp. Edit and delete take validated
 * JSON bodies, while the list read takes no parameters and is not paged.
 */
package com.velvavia.zaxy.controller.manager.config;

import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.pojos.dto.manager.filing.FilingTypeEditDTO;
import com.velvavia.zaxy.pojos.vo.manager.fiing.FilingTypePageVo;
import com.velvavia.zaxy.service.IncidentFilingTypeService;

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
@RoleAuthority(value = "filing",group = "config")
public class ManagerConfigFilingTypeController {
  @Resource
  IncidentFilingTypeService filingTypeService;


  @GetMapping("/filing/page")
  public ApiResp<List<FilingTypePageVo>> filingTypePage(){
   // The service is always called with an empty string here, so callers cannot narrow the list
   // through this endpoint.
   return ApiResp.respOK(filingTypeService.filingTypePage(""));
 }

  @PostMapping("/filing/edit")
  public ApiResp<String> filingTypeEdit(@Valid @RequestBody FilingTypeEditDTO dto){
        // The body's constraints are checked by @Valid before the service sees it.
        filingTypeService.filingTypeEdit(dto);
        return ApiResp.respOK("");
  }

  @PostMapping("/filing/del")
  public ApiResp<String> filingTypeDel(@Valid @RequestBody IdDTO dto){
      // Only the id is forwarded, and how the row is removed is left to the service.
      filingTypeService.filingTypeDel(dto.getId());
      return ApiResp.respOK("");
  }


}
