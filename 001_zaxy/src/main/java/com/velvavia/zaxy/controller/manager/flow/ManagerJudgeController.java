/*
 * Admin endpoints for judgement nodes and the levels attached to them. Node listing, editing,
 * deleting and keyword lookup go through IncidentJudgeService, while the level table is read,
 * saved and deleted through IncidentJudgeLevelService. Level edits use no custom service method:
 * the request body is copied onto an IncidentJudgeLevel entity and handed to saveOrUpdate. Level
 * deletion is a soft delete done with an update wrapper.
 */
package com.velvavia.zaxy.controller.manager.flow;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.IncidentJudge;
import com.velvavia.zaxy.pojos.dao.IncidentJudgeLevel;
import com.velvavia.zaxy.pojos.dto.SearchDTO;
import com.velvavia.zaxy.pojos.dto.judgeLevelEditDTO;
import com.velvavia.zaxy.pojos.dto.manager.judge.JudgeEditDTO;
import com.velvavia.zaxy.pojos.vo.IdNameVo;
import com.velvavia.zaxy.pojos.vo.manager.flow.FlowJudgePageVo;
import com.velvavia.zaxy.service.IncidentJudgeLevelService;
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
 * 管理端 研判流程节点 接口
 */
@RestController
@RequestMapping("/manager/judge")
@RoleAuthority(group = "flow", value = "judge")
public class ManagerJudgeController {

    @Resource
    IncidentJudgeService judgeService;

    @Resource
    IncidentJudgeLevelService incidentJudgeLevelService;

    /**
     * 页面
     *
     * @param groupId 组ID
     * @return 数据
     */
    @GetMapping("/page")
    public ApiResp<List<FlowJudgePageVo>> judgePage(PageDTO dto, String groupId) {
        final Page<IncidentJudge> page = dto.pageObj();
        return ApiResp.respOK(judgeService.judgePage(dto, page, groupId), page.getTotal());
    }

    /**
     * 编辑节点
     *
     * @param dto 参数
     * @return /
     */
    @PostMapping("/edit")
    public ApiResp<String> judgeEdit(@Valid @RequestBody JudgeEditDTO dto) {
        judgeService.judgeEdit(dto);
        return ApiResp.respOK("");
    }

    /**
     * 删除节点
     *
     * @param dto 参数
     */
    @PostMapping("/del")
    public ApiResp<String> judgeDel(@Valid @RequestBody IdDTO dto) {
        judgeService.judgeDel(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * 获取节点信息
     */
    @GetMapping("/list")
    @RoleIgnore
    public ApiResp<List<IdNameVo>> judgeList(SearchDTO dto) {
        // Like flowPage in the flow controller, this handler is marked RoleIgnore. Only the
        // keyword from SearchDTO is used.
        return ApiResp.respOK(judgeService.judgeList(dto.getKeyword()));
    }


    /**
     * 弹窗级别表格
     */

    @GetMapping("/level/page")
    public ApiResp<List<FlowJudgePageVo>> judgeLevelPage(PageDTO dto, String groupId,String id) {
        // Here the service builds and returns the Page itself, so the records and the total both
        // come from that returned object rather than from a page made from dto.
        Page<FlowJudgePageVo> page = incidentJudgeLevelService.judgeLevelPage(dto, groupId,id);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 修改弹窗与弹层级别关系
     */
    @PostMapping("/level/edit")
    public ApiResp<String> judgeLevelEdit(@Valid @RequestBody judgeLevelEditDTO dto) {
        // Copies properties with matching names from the request; the empty array excludes no
        // property. saveOrUpdate inserts when the copied id is empty, and otherwise updates the
        // row with that id, inserting if no such row exists.
        IncidentJudgeLevel incidentJudgeLevel = BeanUtil.copyProperties(dto, IncidentJudgeLevel.class, new String[0]);
        incidentJudgeLevelService.saveOrUpdate(incidentJudgeLevel);
        return ApiResp.respOK("");
    }

    /**
     * 删除弹窗与弹层级别关系
     */
    @PostMapping("/level/del")
    public ApiResp<String> judgeLevelDel(@Valid @RequestBody IdDTO dto) {
        // This is a soft delete: the null entity means only the wrapper's set clause applies,
        // setting is_deleted to 1 on the row whose id matches. The boolean result is ignored, so
        // an unknown id still returns success.
        incidentJudgeLevelService.update(
                null,
                new UpdateWrapper<IncidentJudgeLevel>()
                        .eq("id", dto.getId())
                        .set("is_deleted", 1)
        );
        return ApiResp.respOK("");
    }

}
