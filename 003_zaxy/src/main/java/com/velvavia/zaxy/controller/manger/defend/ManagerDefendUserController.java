/*
 * Serves the defend user admin endpoints, guarded by the user role in the defend group. Paging
 * goes to ogDefendService, while delete and edit first run there and then pass their result on to
 * OgUserService.
 */
package com.velvavia.zaxy.controller.manger.defend;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.OgDefendUser;
import com.velvavia.zaxy.pojos.dto.defend.user.UserEditDTO;
import com.velvavia.zaxy.pojos.vo.defend.UserPageVo;
import com.velvavia.zaxy.service.OgUserService;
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
@RequestMapping("/manager/defend/user")
@RoleAuthority(value = "user", group = "defend")
public class ManagerDefendUserController {
   @Resource
   ogDefendService defendService;
   @Resource
   OgUserService userService;

   @GetMapping("/page")
   public ApiResp<List<UserPageVo>> userPage(PageDTO dto) {
      Page<OgDefendUser> page = dto.pageObj();
      // The page is typed to OgDefendUser while the list returned holds UserPageVo, and only the
      // total is read from the page, after userPage has run.
      return ApiResp.respOK(defendService.userPage(dto, page), page.getTotal());
   }

   @PostMapping("/del")
   public ApiResp<String> userDel(@Valid @RequestBody IdDTO dto) {
      // Whatever defendService.userDel returns for the id is what OgUserService.userDel acts on,
      // so the defend-side delete always runs first.
      userService.userDel(defendService.userDel(dto.getId()));
      return ApiResp.respOK("");
   }
   @PostMapping("/edit")
   public ApiResp<String> userEdit(@Valid @RequestBody UserEditDTO dto) {
      // The id returned by the defend edit replaces the one in the body before copying, so the
      // user-service edit receives the id the defend service settled on.
      dto.setId(defendService.userEdit(dto));
      // Properties are copied by matching names into the user package's UserEditDTO, and the edit
      // is tagged with defend.
      userService.userEdit(BeanUtil.copyProperties(dto, com.velvavia.zaxy.pojos.dto.user.UserEditDTO.class), "defend");
      return ApiResp.respOK("");
   }
}
