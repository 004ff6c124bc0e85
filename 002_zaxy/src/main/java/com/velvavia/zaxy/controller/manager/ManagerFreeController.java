/*
 * Manages free-vehicle configuration records through three endpoints: save or update, delete by
 * id, and a paged query. Saving copies the DTO into the entity and widens its validity window to
 * whole days before persisting.
 */
package com.velvavia.zaxy.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.dao.VfParkFree;
import com.velvavia.zaxy.pojos.dto.VfParkFreeDto;
import com.velvavia.zaxy.pojos.vo.VfParkFreeVo;
import com.velvavia.zaxy.service.VfParkFreeService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/free")
@RoleAuthority(value = "free", group = "base")
public class ManagerFreeController {
    @Resource
    private VfParkFreeService vfParkFreeService;

    /**
     *  保存或更新免费车配置
     */
    @PostMapping("save")
    public ApiResp<String> save(@Valid @RequestBody VfParkFreeDto vfParkFreeDto) {

        // Properties are copied by matching names. MyBatis-Plus saveOrUpdate then inserts when the
        // entity id is null and otherwise updates the row with that id.
        VfParkFree vfParkFree = BeanUtil.copyProperties(vfParkFreeDto, VfParkFree.class);

        // 开始时间置为当天零点，结束时间置为当天23:59:59
        vfParkFree.setStartTime(DateUtil.beginOfDay(vfParkFree.getStartTime()));
        // The end date is formatted as a date only, then re-parsed with 23:59:59 appended, so any
        // time on that day becomes the last second of the same day. Together with beginOfDay
        // above, both end days are fully covered.
        vfParkFree.setEndTime(DateUtil.parse(DateUtil.formatDate(vfParkFree.getEndTime()) + " 23:59:59"));


        vfParkFreeService.saveOrUpdate(vfParkFree);
        return ApiResp.respOK("");

    }
    /**
     * 删除免费车配置
     */
    @GetMapping("del")
    public ApiResp<String> del(@Valid IdDTO dto) {
        // The boolean from removeById is ignored, so an id that matches no row still gets an OK
        // response.
        vfParkFreeService.removeById(dto.getId());
        return ApiResp.respOK("");
    }
    /**
     * 分页查询免费车配置
     */
    @GetMapping("/page")
    public ApiResp<List<VfParkFreeVo>> page(@Valid PageDTO dto, VfParkFree vfParkFree) {
        // Non-null fields of VfParkFree, bound from request parameters, are handed to the service
        // as filters. The response carries the page records and the overall total.
        Page<VfParkFreeVo> freePage = vfParkFreeService.freePage(dto, vfParkFree);
        return ApiResp.respOK(freePage.getRecords(), freePage.getTotal());
    }

}
