/*
 * Exposes admin HTTP endpoints for judgement flows and their transitions. Each handler passes its
 * request straight to IncidentFlowService and wraps the result in ApiResp. The two list endpoints
 * build a MyBatis-Plus Page from the request's paging fields, hand it to the service with the
 * filters, then read its total for the response. Write endpoints validate the JSON body with
 * @Valid before delegating and return an empty string on success.
 */
package com.velvavia.zaxy.controller.manager.flow;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.IncidentFlow;
import com.velvavia.zaxy.pojos.dao.IncidentFlowJudge;
import com.velvavia.zaxy.pojos.dto.manager.flow.FlowEditDTO;
import com.velvavia.zaxy.pojos.dto.manager.flow.JudgeEditDTO;
import com.velvavia.zaxy.pojos.dto.manager.flow.JudgePageDTO;
import com.velvavia.zaxy.pojos.vo.manager.flow.FlowPageVo;
import com.velvavia.zaxy.pojos.vo.manager.flow.JudgePageVo;
import com.velvavia.zaxy.service.IncidentFlowService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 管理端 研判流程接口
 */
@RestController
@RequestMapping("/manager/flow")
@RoleAuthority(group = "flow", value = "list")
public class ManagerFlowController {
    @Resource
    IncidentFlowService flowService;

    /**
     * 页面
     *
     * @return /
     */
    @GetMapping("/page")
    @RoleIgnore
    public ApiResp<List<FlowPageVo>> flowPage(PageDTO dto, String groupId, String type) {
        // The same page object goes to the service and its total is read afterwards: Java
        // evaluates arguments left to right, so getTotal runs only after flowPage returns. groupId
        // and type are passed through unchecked and are null when absent from the query string.
        final Page<IncidentFlow> page = dto.pageObj();
        return ApiResp.respOK(flowService.flowPage(dto, page, groupId, type), page.getTotal());
    }

    /**
     * 编辑
     *
     * @param dto /
     */
    @PostMapping("/edit")
    public ApiResp<String> flowEdit(@Valid @RequestBody FlowEditDTO dto) {
        flowService.flowEdit(dto);
        return ApiResp.respOK("");
    }

    /**
     * 删除研判流程
     *
     * @param dto /
     */
    @PostMapping("/del")
    public ApiResp<String> flowDel(@Valid @RequestBody IdDTO dto) {
        flowService.flowDel(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * 删除流程走向
     *
     * @param dto /
     */
    @PostMapping("/judge/del")
    public ApiResp<String> judgeDel(@Valid @RequestBody IdDTO dto) {
        flowService.judgeDel(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * 添加流程走向
     *
     * @param dto /
     */
    @PostMapping("/judge/edit")
    public ApiResp<String> judgeEdit(@Valid @RequestBody JudgeEditDTO dto) {
        flowService.judgeEdit(dto);
        return ApiResp.respOK("");
    }

    /**
     * 流程走向列表
     *
     * @param dto /
     * @return /
     */
    @GetMapping("/judge/page")
    public ApiResp<List<JudgePageVo>> judgePage(@Valid JudgePageDTO dto) {
        // JudgePageDTO is validated here as query parameters, unlike the PageDTO in flowPage. The
        // total is again read only after judgePage has used the page.
        final Page<IncidentFlowJudge> page = dto.pageObj();
        return ApiResp.respOK(flowService.judgePage(dto, page), page.getTotal());
    }
}
