/*
 * Manages sentry staff: the user-to-park assignments (listing, creating or updating, and soft
 * deletion), plus read-only paged views of duty records and of the actions logged under each
 * record. Each list endpoint builds a MyBatis-Plus QueryWrapper, applies the DTO's keyword columns
 * and page object, and returns the records with the total count. No handler here physically
 * removes rows. Every query filters on is_deleted = 0, and deletion sets that flag to 1.
 */
package com.velvavia.zaxy.controller.manager.sentry;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.mapper.VpSentryActionMapper;
import com.velvavia.zaxy.mapper.VpSentryRecordMapper;
import com.velvavia.zaxy.pojos.dao.VfUserPark;
import com.velvavia.zaxy.pojos.dao.VpSentryAction;
import com.velvavia.zaxy.pojos.dao.VpSentryRecord;
import com.velvavia.zaxy.pojos.dto.IdPageDTO;
import com.velvavia.zaxy.pojos.dto.sentry.SentryWorkPage;
import com.velvavia.zaxy.pojos.dto.sentry.UserParkEditDTO;
import com.velvavia.zaxy.pojos.vo.WorkPageVo;
import com.velvavia.zaxy.service.VfUserParkService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/sentry")
@RoleAuthority(value = "sentry",group = "order")
public class ManagerSentryController {
    @Resource
    VpSentryRecordMapper vpSentryRecordMapper;
    @Resource
    VpSentryActionMapper vpSentryActionMapper;
    @Resource
    VfUserParkService vfUserParkService;

    @GetMapping("/user/park/page")
    public ApiResp<List<VfUserPark>> userParkPage(PageDTO dto){
        QueryWrapper<VfUserPark> queryWrapper=new QueryWrapper<>();
        queryWrapper.eq("is_deleted",0);
        queryWrapper.orderByDesc("create_time");
        // Keyword matching over user_name and park_name is delegated to the DTO, which also
        // supplies the page object.
        dto.likeColumns(queryWrapper,"user_name","park_name");
        Page<VfUserPark> page= vfUserParkService.page(dto.pageObj(),queryWrapper);
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    @PostMapping("/user/park/edit")
    public ApiResp<String> userParkEdit(@RequestBody @Valid UserParkEditDTO dto){
        // Properties are copied by name into a new entity. saveOrUpdate inserts when the copied id
        // is null and otherwise works by that id, so the same endpoint both creates and edits.
        VfUserPark vfUserPark= BeanUtil.copyProperties(dto,VfUserPark.class);
        vfUserParkService.saveOrUpdate(vfUserPark);
        return ApiResp.respOK("");
    }

    @PostMapping("/user/park/del")
    public ApiResp<String> userParkDel(@RequestBody @Valid IdDTO dto){
        // The is_deleted = 0 condition means a repeated delete matches no row. The update result
        // is ignored, so the response is OK either way, including for an unknown id.
        vfUserParkService.update(new UpdateWrapper<VfUserPark>().set("is_deleted",1).eq("id",dto.getId()).eq("is_deleted",0));
        return ApiResp.respOK("");
    }

    @GetMapping("/work/page")
    public ApiResp<List<WorkPageVo>> workPage(SentryWorkPage dto){
        QueryWrapper<VpSentryRecord> queryWrapper=new QueryWrapper<>();
        // The sr and pe prefixes must match the table aliases in the mapper's workPage query,
        // because this wrapper is spliced into that query.
        queryWrapper.eq("sr.is_deleted",0);
        // Each optional filter is added only when its value is neither null nor empty. An absent
        // entrance, park or user therefore widens the result instead of matching blanks.
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getEntranceId()),"sr.entrance_id",dto.getEntranceId());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getParkId()),"sr.park_id",dto.getParkId());
        queryWrapper.eq(StrUtil.isNotEmpty(dto.getUserId()),"sr.user_id",dto.getUserId());
        queryWrapper.orderByDesc("sr.create_time");
        dto.likeColumns(queryWrapper,"sr.user_name","pe.name");
        Page<WorkPageVo> page= vpSentryRecordMapper.workPage(dto.pageObj(),queryWrapper);
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    @GetMapping("/action/page")
    public ApiResp<List<VpSentryAction>> actionPage(@Valid IdPageDTO dto){
        QueryWrapper<VpSentryAction> queryWrapper=new QueryWrapper<>();
        queryWrapper.eq("is_deleted",0);
        // record_id limits the actions to one duty record. @Valid applies the DTO's constraints
        // before this handler runs.
        queryWrapper.eq("record_id",dto.getId());
        queryWrapper.orderByDesc("create_time");
        Page<VpSentryAction> page = dto.pageObj();
        dto.likeColumns(queryWrapper,"user_name");
        // selectPage fills the page object passed to it. That is why the return value is dropped
        // and page is read afterwards.
        vpSentryActionMapper.selectPage(page,queryWrapper);
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }
}
