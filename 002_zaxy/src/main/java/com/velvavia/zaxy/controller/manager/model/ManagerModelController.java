/*
 * Serves one paged, filtered listing for the manager model views. The query parameters go straight
 * to the vehicle charge service, and the page it returns is sent back as the record list plus the
 * total count.
 */
package com.velvavia.zaxy.controller.manager.model;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.vo.ModelPageVo;
import com.velvavia.zaxy.service.VpVehicleChargeServicer;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/model")
@RoleAuthority(value = "list",group = "model",platform = "web")
public class ManagerModelController {
    @Resource
    VpVehicleChargeServicer vpVehicleChargeServicer;

    @GetMapping("/page")
    public ApiResp<List<ModelPageVo>> page(PageDTO dto,String startTime, String endTime, String vehicleTypeId,String parkId){
        Page<ModelPageVo> list= vpVehicleChargeServicer.modelPage(dto,startTime,endTime,vehicleTypeId,parkId);
        return ApiResp.respOK(list.getRecords(),list.getTotal());
    }
}
