/*
 * Sends the applicant an in-app message when a vehicle application is judged or its pass is drawn.
 * It then forwards the same vehicle to each handler in the injected VmVehicleJudgeHandler list.
 * The judge message depends on whether a change type id is set and on the record's status.
 */
package com.velvavia.zaxy.unvehicle.service.impl;

import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.service.VmUserMessageService;
import com.velvavia.zaxy.unvehicle.service.VmVehicleJudgeHandler;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VmVehicleJudgeBaseHandler implements VmVehicleJudgeHandler {
    /**
     * Optional injection: when no handler beans are found the list stays null, which is why both
     * methods check it before forwarding.
     */
    @Autowired(required = false)
    List<VmVehicleJudgeHandler> handlers;

    @Autowired
    VmUserMessageService vmUserMessageService;

    @Override
    public void onJudge(VmUserVehicle vehicle) {
        String content = "";
        String change = "", apply = "";
        // Only one of change and apply becomes non-empty, so apply + change gives either 申请 or 变更.
        if (StrUtil.isNotEmpty(vehicle.getChangeTypeId())) {
            change = "变更";
        } else {
            apply = "申请";
        }
        if ("wait-draw".equals(vehicle.getStatus())) {
            // The first undeleted config value under key vehicle_receive_explain is appended, read
            // anew on each call.
            CoreConfigSystem one = SpringUtil.getBean(CoreConfigService.class).getOne(new QueryWrapper<CoreConfigSystem>()
                    .eq("is_deleted", 0).eq("config_key", "vehicle_receive_explain").last("limit 1"));
            content = "你的" + apply + change + "已通过" + one.getConfigVal();
        } else if ("finish".equals(vehicle.getStatus()) || "under-draw".equals(vehicle.getStatus())) {
            content = "你的车辆" + apply + change + "审核已通过";
        } else if ("refused".equals(vehicle.getStatus())) {
            content = "你的车辆" + apply + change + " 审核已拒绝(拒绝理由：" +vehicle.getJudgeRemark() +") ";
        }
        // A message is added even when content is still empty for an unlisted status. It is added
        // before forwarding, so a failing downstream handler cannot undo it.
        vmUserMessageService.addMessage(vehicle.getUserId(), "vehicle", vehicle.getId(), content);
        if (handlers != null)
            handlers.forEach(it -> it.onJudge(vehicle));
    }

    @Override
    public void onDraw(VmUserVehicle vehicle) {
        String content = "你的通行证领取已通过";
        vmUserMessageService.addMessage(vehicle.getUserId(), "vehicle", vehicle.getId(), content);
        if (handlers != null) {
            for (VmVehicleJudgeHandler handler : handlers) {
                handler.onDraw(vehicle);
            }
        }
    }
}
