/*
 * Exposes a POST endpoint at app/exam/add that passes the posted LearningScoreDTO unchanged to
 * VmScoreRecordService.appAddRecord and replies with an OK response carrying an empty string.
 */
package com.velvavia.zaxy.unvehicle.controller.app;

import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.unvehicle.pojos.dto.app.LearningScoreDTO;
import com.velvavia.zaxy.unvehicle.service.VmScoreRecordService;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Study points posted by the safety-education exams and the duty records of other services.
 */
@RestController
@RequestMapping("app/exam")
public class AppExamController {

    @Resource
    VmScoreRecordService vmScoreRecordService;

    @TokenIgnore
    @PostMapping("add")
    @OperationLog(title = "学习加分", subject = "学习加分")
    public ApiResp<String> add(@RequestBody LearningScoreDTO dto) {
        // Any exception from appAddRecord propagates out of this method, so respOK is reached only
        // after the record call returns normally.
        vmScoreRecordService.appAddRecord(dto);
        return ApiResp.respOK("");
    }
}
