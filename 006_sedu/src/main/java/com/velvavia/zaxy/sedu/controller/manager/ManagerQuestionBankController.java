/*
 * Serves admin endpoints for the question bank: a paged list filtered by an optional type, a
 * delete by id, and an edit that takes a validated TopicDTO. Every handler delegates to
 * SeduQuestionBankService and returns ApiResp. The list returns the page's records and total, and
 * the writes return an empty string.
 */
package com.velvavia.zaxy.sedu.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.sedu.pojos.dto.TopicDTO;
import com.velvavia.zaxy.sedu.pojos.vo.QuestionBankVo;
import com.velvavia.zaxy.sedu.service.SeduQuestionBankService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/question/bank/")
@RoleAuthority(value = "question", group = "exam")
public class ManagerQuestionBankController {

    @Resource
    SeduQuestionBankService seduQuestionBankService;

    @GetMapping("page")
    public ApiResp<List<QuestionBankVo>> page(PageDTO dto, String type) {
        Page<QuestionBankVo> page = seduQuestionBankService.questionBankPage(dto, type);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("del")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        seduQuestionBankService.del(dto.getId());
        return ApiResp.respOK("");
    }

    @PostMapping("edit")
    public ApiResp<String> edit(@RequestBody @Valid TopicDTO dto) {
        seduQuestionBankService.edit(dto);
        return ApiResp.respOK("");
    }

}
