/*
 * Serves the mobile app's paged carousel image list, limited by role authority to the app group's
 * carousel permission on the mobile platform.
 */
package com.velvavia.zaxy.sedu.controller.app;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.sedu.pojos.vo.CarouselMapVo;
import com.velvavia.zaxy.sedu.service.SeduCarouselMapService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/carousel/")
@RoleAuthority(value = "carousel",group = "app",platform = "mobile")
public class AppCarouselMapController {
    @Resource
    SeduCarouselMapService seduCarouselMapService;

    /**
     * 轮播图列表
     */
    @GetMapping("list")
    public ApiResp<List<CarouselMapVo>> carouselMapList(PageDTO dto) {
        // The service gets the paging values plus a fixed "1" argument; the response carries only
        // this page's records, together with the total count for paging.
        Page<CarouselMapVo> seduCarouselMapPage = seduCarouselMapService.carouselMapList(dto,"1");
        return ApiResp.respOK(seduCarouselMapPage.getRecords(), seduCarouselMapPage.getTotal());
    }
}
