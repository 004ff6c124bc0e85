/*
 * Admin endpoints under manager/my/vehicle return vehicle data for the requesting user. One gives
 * a page of vehicle details filtered by type and vehicle type id, and the other gives the list of
 * vehicle types for that owner. Both handlers take the caller's TokenBean and pass it on, so the
 * services receive the caller's identity along with any filters.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import static com.velvavia.util.pojos.ApiResp.respOK;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.pojos.vo.CarDetailVo;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleTypeVo;
import com.velvavia.zaxy.vehicle.service.VehicleChangeService;
import com.velvavia.zaxy.vehicle.service.VehicleTagService;
import com.velvavia.zaxy.vehicle.service.VehicleTypeService;
import com.velvavia.zaxy.vehicle.service.VehicleUserRecordService;
import com.velvavia.zaxy.vehicle.service.VehicleUserService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/my/vehicle")
@RoleAuthority(value = "myVehicle", group = "vehicleType", platform = "web")
public class ManagerVehicleMyController {
    @Resource
    VehicleUserService vehicleUserService;
    @Resource
    VehicleTagService vehicleTagService;
    @Resource
    GlobalConfig globalConfig;
    @Resource
    VehicleChangeService vehicleChangeService;
    @Resource
    VehicleUserRecordService vehicleUserRecordService;
    @Resource
    VehicleTypeService vehicleTypeService;

    @GetMapping("/page")
    @OperationLog(title = "管理端我的车辆管理", subject = "我的车辆分页")
    public ApiResp<List<CarDetailVo>> myVehicleList(String type, String vehicleTypeId, PageDTO dto,
                                                    TokenBean bean) {
        Page<CarDetailVo> page = vehicleUserService.myVehicleList(type, vehicleTypeId, dto, bean);
        // The response carries the current page of CarDetailVo together with the total count
        // across all pages.
        return respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("/type/list")
    @OperationLog(title = "管理端我的车辆管理", subject = "我的车辆类型列表")
    public ApiResp<List<VehicleTypeVo>> vehicleTypeList(TokenBean bean) {
        // Returns the whole list of types without paging.
        return respOK(vehicleTypeService.ownerVehicleType(bean));
    }
}
