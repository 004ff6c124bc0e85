/*
 * Lists the monthly-pass records that are waiting for review or were rejected, and passes review
 * decisions to VpMonthlyRecordService.examine. It is the counterpart of the main record list,
 * which leaves out these same two statuses.
 */
package com.velvavia.zaxy.controller.manager;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.pojos.dao.VpMonthlyRecord;
import com.velvavia.zaxy.pojos.dto.MonthlyRecordExamineDTO;
import com.velvavia.zaxy.pojos.vo.monthly.MonthlyRecordVo;
import com.velvavia.zaxy.service.VpMonthlyRecordService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 包月审核记录 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("manager/monthly/record/examine/")
public class ManagerMonthlyExamineController {


    @Resource
    VpMonthlyRecordService vpMonthlyRecordService;

    /**
     * 包月报名记录分页列表
     *
     * @param dto
     * @return
     */
    @GetMapping("page")
    public ApiResp<List<MonthlyRecordVo>> page(PageDTO dto, String status) {
        // Only rows with is_deleted = 0 are listed, and the newest come first.
        QueryWrapper<VpMonthlyRecord> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0)
                .eq(StrUtil.isNotBlank(status), "status", status)
                .orderByDesc("create_time");

        // The optional status filter and this IN condition are combined with AND. So asking for
        // any status other than waitJudge or refuse returns an empty page.
        wrapper.in("status", "waitJudge", "refuse");
        // The dto's search term is matched against both user_name and plate_no.
        dto.likeColumns(wrapper, "user_name", "plate_no");
        Page<MonthlyRecordVo> page = vpMonthlyRecordService.monthlyRecordPage(dto, wrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 审核 待审核修改状态
     *
     * @param dto
     * @param tokenBean
     * @return
     */
    @PostMapping(value = "examine")
    public ApiResp<String> examine(@RequestBody @Valid MonthlyRecordExamineDTO dto, TokenBean tokenBean) {
        // The service makes the whole status change using the dto and the caller's token. On
        // success the response body is empty.
        vpMonthlyRecordService.examine(dto, tokenBean);
        return ApiResp.respOK("");
    }
}
