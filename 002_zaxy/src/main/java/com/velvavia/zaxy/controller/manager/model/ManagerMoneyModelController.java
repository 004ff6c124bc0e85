/*
 * Returns chart-style lists of PoliceTopicVo from the vehicle charge service. The lists are
 * filtered either by time range and park, or by department or user with coupon and keyword
 * filters. Each handler is a single pass-through. Its base path is shared with
 * ManagerMoneyController, and the sub-paths here differ from that controller's /page and /sum, so
 * the mappings do not collide.
 */
package com.velvavia.zaxy.controller.manager.model;

import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zaxy.pojos.vo.PoliceTopicVo;
import com.velvavia.zaxy.service.VpVehicleChargeServicer;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/model/sr")
public class ManagerMoneyModelController {
    @Resource
    VpVehicleChargeServicer vpVehicleChargeServicer;

    @GetMapping("/ll/model")
    public ApiResp<List<PoliceTopicVo>> llModel( String startTime, String endTime, String vehicleTypeId,String parkId){
        List<PoliceTopicVo> list=vpVehicleChargeServicer.llModel(startTime,endTime,vehicleTypeId,parkId);
        return ApiResp.respOK(list);
    }

    @GetMapping("/model")
    public ApiResp<List<PoliceTopicVo>> Model(String startTime, String endTime,String payType,String parkId){
        List<PoliceTopicVo> list=vpVehicleChargeServicer.Model(startTime,endTime,payType,parkId);
        return ApiResp.respOK(list);
    }


    @GetMapping("/department/model")
    public ApiResp<List<PoliceTopicVo>> departmentModel(String departmentNo, String couponId,String keyword){
        List<PoliceTopicVo> list=vpVehicleChargeServicer.departmentModel(departmentNo,couponId,keyword);
        return ApiResp.respOK(list);
    }

    @GetMapping("/user/model")
    public ApiResp<List<PoliceTopicVo>> userModel(String userId, String couponId,String keyword){
        List<PoliceTopicVo> list=vpVehicleChargeServicer.userModel(userId,couponId,keyword);
        return ApiResp.respOK(list);
    }

}
