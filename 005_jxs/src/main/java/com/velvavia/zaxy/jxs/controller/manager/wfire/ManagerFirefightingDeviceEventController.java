/*
 * Lists firefighting event records page by page. The one endpoint passes the EventPageDTO to
 * eventPage and returns that page's rows with the total count. It shares the
 * /manager/firefighting/alert prefix with the warning controller but declares its own role group,
 * and its /event/page path does not clash with that controller's paths.
 */
package com.velvavia.zaxy.jxs.controller.manager.wfire;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuFirefightingEventRecord;
import com.velvavia.zaxy.jxs.pojos.dto.EventPageDTO;
import com.velvavia.zaxy.jxs.service.ZjsuFirefightingEventRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/firefighting/alert")
@RoleAuthority(value = "manage", group = "incident", platform = "web")
public class ManagerFirefightingDeviceEventController {

    @Resource
    ZjsuFirefightingEventRecordService zjsuFirefightingEventRecordService;


    /**
     * 事件记录分页
     * @param dto
     * @return
     */
    @GetMapping("/event/page")
    public ApiResp<List<ZjsuFirefightingEventRecord>> acsDeviceEventPage(EventPageDTO dto) {
        // All filtering and sorting is left to eventPage.
        Page<ZjsuFirefightingEventRecord> page = zjsuFirefightingEventRecordService.eventPage(dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }


}
