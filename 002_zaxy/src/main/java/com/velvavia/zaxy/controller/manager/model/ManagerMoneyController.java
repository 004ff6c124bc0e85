/*
 * Exposes paged records and aggregated totals for the manager sr views. Both are computed by the
 * vehicle charge service from the same filters: time range, payType and parkId.
 */
package com.velvavia.zaxy.controller.manager.model;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.pojos.vo.SrPageVo;
import com.velvavia.zaxy.pojos.vo.SumVo;
import com.velvavia.zaxy.service.VpVehicleChargeServicer;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/model/sr")
@RoleAuthority(value = "sr",group = "model",platform = "web")
public class ManagerMoneyController {
    @Resource
    VpVehicleChargeServicer vpVehicleChargeServicer;


    @GetMapping("/page")
    public ApiResp<List<SrPageVo>> page(PageDTO dto, String startTime, String endTime, String payType,String parkId){
        Page<SrPageVo> list=vpVehicleChargeServicer.srPage(dto,startTime,endTime,payType,parkId);
        return ApiResp.respOK(list.getRecords(),list.getTotal());
    }

    @GetMapping("/sum")
    public ApiResp<List<SumVo>> sum(String startTime, String endTime,String payType,String parkId){
        List<SumVo> vo= vpVehicleChargeServicer.sum(startTime,endTime,payType,parkId);
        return ApiResp.respOK(vo);
    }


}
