/*
 * Serves two read-only GET endpoints under /common that hand the work to a mapper and a service
 * and wrap whatever comes back in ApiResp.respOK. Neither endpoint filters, pages or changes the
 * result here.
 */
package com.velvavia.zaxy.jxs.controller.common;

import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.zaxy.jxs.mapper.ZjsuFirefightingEventRecordMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuGjRecord;
import com.velvavia.zaxy.jxs.pojos.dto.UserXdgjXDTO;
import com.velvavia.zaxy.jxs.service.ZjsuEventFaceCaptureService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/common")
public class CommonController {

    @Resource
    ZjsuFirefightingEventRecordMapper zjsuFirefightingEventRecordMapper;

    @Resource
    ZjsuEventFaceCaptureService zjsuEventFaceCaptureService;

    @Resource
    GlobalConfig globalConfig;

    @GetMapping("/event/list")
    public ApiResp<List<CoreConfigEnum>> commonEventList() {
        // The event list comes straight from the mapper query, with no parameters, paging or
        // filtering at this layer.
        List<CoreConfigEnum> coreConfigEnums = zjsuFirefightingEventRecordMapper.commonEventList();
        return ApiResp.respOK(coreConfigEnums);
    }

    @GetMapping("/xdgj")
    public ApiResp<List<ZjsuGjRecord>> xdgj(UserXdgjXDTO userXdgjXDTO) {
        List<ZjsuGjRecord> zjsuGjRecordList = zjsuEventFaceCaptureService.xdgj(userXdgjXDTO);
        return ApiResp.respOK(zjsuGjRecordList);
    }

}
