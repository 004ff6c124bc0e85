/*
 * Mobile app endpoints for practice and exams: listing exam types, paging a user's exam records by
 * type, fetching the question list for a type, and saving a finished attempt. The caller's
 * identity comes from the token bean rather than from request parameters.
 */
package com.velvavia.zaxy.sedu.controller.app;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.sedu.pojos.dao.SeduExamType;
import com.velvavia.zaxy.sedu.pojos.dao.SeduQuestionBank;
import com.velvavia.zaxy.sedu.pojos.dto.UserExamDTO;
import com.velvavia.zaxy.sedu.pojos.vo.UserExamListVo;
import com.velvavia.zaxy.sedu.service.SeduExamTypeService;
import com.velvavia.zaxy.sedu.service.SeduQuestionBankService;
import com.velvavia.zaxy.sedu.service.SeduUserExamService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("app/exam/")
@RoleAuthority(value = "carousel",group = "app",platform = "mobile")
public class AppUserExamController {
    @Resource
    SeduUserExamService seduUserExamService;
    @Resource
    SeduQuestionBankService seduQuestionBankService;
    @Resource
    SeduExamTypeService seduExamTypeService;

    /**
     * 获取类型列表
     */
    @GetMapping("type")
    public ApiResp<List<SeduExamType>> examType(){
        // Only types whose isSystem is 0 and that are not marked deleted are returned, unpaged.
        return ApiResp.respOK(seduExamTypeService.list(Wrappers.lambdaQuery(SeduExamType.class)
                .eq(SeduExamType::getIsSystem,0)
                .eq(SeduExamType::getIsDeleted,0)));
    }

    /**
     * 专项练习——列表
     */
    @GetMapping("page")
    public ApiResp<List<UserExamListVo>> page(PageDTO dto,TokenBean bean,String typeId){
        // The token's id is used as the user filter instead of a request parameter; typeId may be
        // null and is passed unchanged.
        Page<UserExamListVo> page = seduUserExamService.userExamPage(dto,bean.getId(),typeId);
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    /**
     * 专项练习/考试
     */
    @GetMapping("content")
    public ApiResp<List<SeduQuestionBank>> examList(String typeId){
        // Question bank entities for the given type id are returned directly, unpaged.
        return ApiResp.respOK(seduQuestionBankService.examList(typeId));
    }

    /**
     * 保存用户练习/考试记录
     */
    @PostMapping("save")
    public ApiResp<String> save(@Valid @RequestBody UserExamDTO dto, TokenBean bean){
        // The body is validated before saving, and the user comes from the token bean; the
        // response data is an empty string.
        seduUserExamService.saveUserExam(dto,bean);
        return ApiResp.respOK("");
    }

}
