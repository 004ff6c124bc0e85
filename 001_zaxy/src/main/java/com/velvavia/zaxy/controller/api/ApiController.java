/*
 * Token-exempt /api endpoints through which outside systems push and update incident records and
 * read flows and grades. Before fill-in and save hand the DTO to IncidentRecordService, they
 * normalise the service name: anything other than the four recognised warning names becomes 治安预警
 * with service id zawarn. The other endpoints pass their parameters straight through to the
 * service.
 */
package com.velvavia.zaxy.controller.api;

import cn.hutool.core.util.StrUtil;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.pojos.dao.IncidentFlow;
import com.velvavia.zaxy.pojos.dto.RecordUpdateDTO;
import com.velvavia.zaxy.pojos.dto.api.RecordFillInDTO;
import com.velvavia.zaxy.pojos.dto.manager.record.RecordEditDTO;
import com.velvavia.zaxy.service.IncidentRecordService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * TokenIgnore on the class exempts every endpoint here from the token check.
 */
@TokenIgnore
@RestController
@RequestMapping("/api")
public class ApiController {
    @Resource
    IncidentRecordService recordService;

    @PostMapping("/record/fill/in")
    public ApiResp<String> recordFillIn(@Valid @RequestBody RecordFillInDTO dto) {
        // For example, "交安预警" passes through with the caller's serviceId, while null or "其他" is
        // rewritten to "治安预警" and "zawarn".
        if (!StrUtil.equals(dto.getServiceName(), "消安预警") && !StrUtil.equals(dto.getServiceName(), "交安预警") && !StrUtil.equals(dto.getServiceName(), "视安预警") && !StrUtil.equals(dto.getServiceName(), "技安预警")) {
            dto.setServiceName("治安预警");
            dto.setServiceId("zawarn");
        }
        recordService.recordFillIn(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/record/save")
    public ApiResp<String> recordSave(@Valid @RequestBody RecordEditDTO dto) {
        // This is the same normalisation as in recordFillIn, so a newly recognised service name
        // has to be added in both places.
        if (!StrUtil.equals(dto.getServiceName(), "消安预警") && !StrUtil.equals(dto.getServiceName(), "交安预警") && !StrUtil.equals(dto.getServiceName(), "视安预警") && !StrUtil.equals(dto.getServiceName(), "技安预警")) {
            dto.setServiceName("治安预警");
            dto.setServiceId("zawarn");
        }
        recordService.apiRecordEdit(dto);
        return ApiResp.respOK("");
    }

    /**
     *
     * @param dto 工单id
     * @return 处置方案
     */
    @GetMapping("/flow/plan")
    public ApiResp<List<IncidentFlow>> flowPlan(@Valid IdDTO dto) {
        // The id passed here is the work order id from the request.
        List<IncidentFlow> list = recordService.flowPlan(dto.getId());
        return ApiResp.respOK(list);
    }

    @PostMapping("/record/update")
    public ApiResp<String> recordUpdate(@Valid @RequestBody RecordUpdateDTO dto, TokenBean bean) {
        // The id from the token is passed to the service as the updating user.
        recordService.recordUpdate(dto, bean.getId());
        return ApiResp.respOK("");
    }

    /**
     * 根据案(事)件分类获取处置流程
     * @param no 案(事)件分类编号
     */
    @GetMapping("/type/flow")
    public ApiResp<IncidentFlow> typeFlow(String no) {
        // The classification number is passed on unchecked, so a missing parameter reaches the
        // service as null.
        return ApiResp.respOK(recordService.typeFlow(no));
    }

    @GetMapping("/list/grade")
    public ApiResp<List<String>> listGrade() {
        return ApiResp.respOK(recordService.listGrade());
    }

    /**
     * A parameterless GET that runs the service's grade edit.
     */
    @GetMapping("/edit/grade")
    public ApiResp<String> editGrade() {
        recordService.editGrade();
        return ApiResp.respOK("");
    }

}
