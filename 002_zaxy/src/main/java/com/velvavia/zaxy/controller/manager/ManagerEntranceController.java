/*
 * Exposes save, delete, update and read endpoints for park entrances, plus a gate device lookup by
 * park. Each one is a thin pass-through to VfParkEntranceService. Write endpoints turn the
 * service's boolean into a success or "nothing modified" message, and the three read endpoints
 * carry TokenIgnore.
 */
package com.velvavia.zaxy.controller.manager;

import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.pojos.dao.VfDeviceGate;
import com.velvavia.zaxy.pojos.dao.VfParkEntrance;
import com.velvavia.zaxy.pojos.dto.EntranceDto;
import com.velvavia.zaxy.service.VfParkEntranceService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/entrance")
@RoleAuthority(value = "entrance", group = "base")
public class ManagerEntranceController {

    @Resource
    VfParkEntranceService vfParkEntranceService;

    @PostMapping("saveEntrance")
    public ApiResp<String> saveEntrance(@Valid @RequestBody EntranceDto entranceVo) {
        boolean result = vfParkEntranceService.saveEntrance(entranceVo);
        // Both branches return an OK response, so callers can tell whether anything was saved only
        // from the message text.
        return result ? ApiResp.respOK("保存成功!") : ApiResp.respOK("没有数据被修改!");
    }

    @GetMapping("delEntrance")
    public ApiResp<String> delEntrance(String id) {
        // The id comes straight from the query string and is passed to the service without a check
        // here.
        boolean result = vfParkEntranceService.delEntrance(id);
        return result ? ApiResp.respOK("删除成功!") : ApiResp.respOK("没有数据被修改!");
    }

    @PostMapping("setEntrance")
    public ApiResp<String> setEntrance(@RequestBody EntranceDto entranceVo) {
        boolean result = vfParkEntranceService.setEntrance(entranceVo);
        return result ? ApiResp.respOK("修改成功!") : ApiResp.respOK("没有数据被修改!");
    }

    /**
     * TokenIgnore marks the read endpoints, and only them, in this controller.
     */
    @GetMapping("getEntrance")
    @TokenIgnore
    public ApiResp<List<VfParkEntrance>> getEntrance(String id) {
        List<VfParkEntrance> result = vfParkEntranceService.getEntrance(id);
        return ApiResp.respOK(result);
    }

    @GetMapping("getEntranceByParkId")
    @TokenIgnore
    public ApiResp<List<VfParkEntrance>> getEntranceByParkId(String parkId) {
        List<VfParkEntrance> list = vfParkEntranceService.getEntranceByParkId(parkId);
        return ApiResp.respOK(list);
    }

    @GetMapping("getDeviceGateList")
    @TokenIgnore
    public ApiResp<List<VfDeviceGate>> getDeviceGateList(String parkId) {
        // Gates are looked up by park id, so the results follow the same park scoping as
        // getEntranceByParkId.
        List<VfDeviceGate> list = vfParkEntranceService.getDeviceGateList(parkId);
        return ApiResp.respOK(list);
    }

}
