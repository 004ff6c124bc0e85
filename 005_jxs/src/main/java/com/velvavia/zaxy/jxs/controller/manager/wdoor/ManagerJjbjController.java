/*
 * Serves a paged list of emergency alarm devices, taken from the camera table. A camera qualifies
 * when its name contains 紧急报警 and it is not soft-deleted. The single endpoint builds the whole
 * filter inline and passes it, with the page object, to the generic service page call, then
 * returns the records together with the total count.
 */
package com.velvavia.zaxy.jxs.controller.manager.wdoor;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCamera;
import com.velvavia.zaxy.jxs.service.ZjsuModeCameraService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/jjbj/device")
@RoleAuthority(value = "jjbj", group = "acsDevice", platform = "web")
public class ManagerJjbjController {


    @Resource
    ZjsuModeCameraService zjsuModeCameraService;

    /**
     * 紧急报警设备分页
     * @param dto
     * @return
     */
    @GetMapping("/page")
    public ApiResp<List<ZjsuModeCamera>> acsDevicePage(PageDTO dto,String regionIndexCode) {
        // The name filter is a MyBatis-Plus like, so it matches the phrase anywhere in the name.
        // The region filter goes through eqNotEmpty. Rows come back oldest first by creation time.
        Page<ZjsuModeCamera> page = zjsuModeCameraService.page(
                dto.pageObj(),
                new TLambdaQueryWrapper<ZjsuModeCamera>()
                        .eqNotEmpty(ZjsuModeCamera::getRegionIndexCode,regionIndexCode)
                        .like(ZjsuModeCamera::getName, "紧急报警")
                        .eq(DaoBase::getIsDeleted, 0)
                        .orderByAsc(DaoBase::getCreateTime));
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }


}
