/*
 * Admin endpoints for linking judgement nodes to the users they are distributed to, all delegating
 * to IncidentJudgeService. The class-level RoleAuthority sets group "flow" and value "judge-user"
 * for every handler, since none here is marked RoleIgnore. Listing builds a Page from the query,
 * lets the service use it, then returns the service's list with that page's total.
 */
package com.velvavia.zaxy.controller.manager.flow;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zaxy.pojos.dao.IncidentJudge;
import com.velvavia.zaxy.pojos.dto.manager.judge.JudgeUserEditDTO;
import com.velvavia.zaxy.pojos.dto.manager.judge.JudgeUserPageDTO;
import com.velvavia.zaxy.pojos.vo.manager.judge.JudgeUserPageVo;
import com.velvavia.zaxy.service.IncidentJudgeService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 管理端 研判流程节点 接口 --- 研判流程节点分发开发
 */
@RestController
@RequestMapping("/manager/flow/judge")
@RoleAuthority(group = "flow", value = "judge-user")
public class ManagerFlowJudgeUserController {

    @Resource
    IncidentJudgeService judgeService;

    /**
     * 页面
     *
     * @return 数据
     */
    @GetMapping("/user/page")
    public ApiResp<List<JudgeUserPageVo>> judgeUserPage(JudgeUserPageDTO dto) {
        // This DTO carries no @Valid, so its fields arrive without bean validation. The page total
        // is read only after judgeUserPage returns.
        final Page<IncidentJudge> page = dto.pageObj();
        return ApiResp.respOK(judgeService.judgeUserPage(dto, page), page.getTotal());
    }

    /**
     * 添加研判节点分发关系
     *
     * @param dto 参数
     */
    @PostMapping("/user/edit")
    public ApiResp<String> judgeUserEdit(@Valid @RequestBody JudgeUserEditDTO dto) {
        judgeService.judgeUserEdit(dto);
        return ApiResp.respOK("");
    }

    /**
     * 删除研判节点分发关系
     *
     * @param dto 参数
     */
    @PostMapping("/user/del")
    public ApiResp<String> judgeUserDel(@Valid @RequestBody IdDTO dto) {
        judgeService.judgeUserDel(dto.getId());
        return ApiResp.respOK("");
    }

}
