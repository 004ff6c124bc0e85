/*
 * Lists parks for the token-free guide page, ordered from nearest to farthest. The mapper's
 * listByDistance query filters by keyword and computes each park's distance from the given
 * coordinates.
 */
package com.velvavia.zaxy.controller.app;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.mapper.VfParkMapper;
import com.velvavia.zaxy.pojos.dto.AppGuideListDTO;
import com.velvavia.zaxy.pojos.vo.ParkDistanceVO;
import com.velvavia.zaxy.service.VfParkService;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/guide")
@TokenIgnore
public class AppGuideController {

    @Resource
    VfParkService vfParkService;

    @GetMapping("/list")
    public ApiResp<List<ParkDistanceVO>> list(AppGuideListDTO dto) {
        VfParkMapper  vfParkMapper = vfParkService.getBaseMapper();
        // The keyword and coordinate string are passed to the query unchanged.
        List<ParkDistanceVO> vfParks = vfParkMapper.listByDistance(dto.getKeyword(), dto.getLnglat())
                .stream()
                .sorted((o1, o2) -> {
                    return Double.compare(o1.getDistance(), o2.getDistance());
                })
                .collect(Collectors.toList());
        return ApiResp.respOK(vfParks);
    }

}
