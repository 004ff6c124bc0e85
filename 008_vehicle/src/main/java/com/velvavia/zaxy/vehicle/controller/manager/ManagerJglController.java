/*
 * Gives managers a view of the jgl list through VehicleJglService: the vehicles tied to the
 * calling user, a paged list of people, deletion by id, and editing. Every handler delegates to
 * the service and wraps the outcome in ApiResp.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUser;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleJglAddDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleJglPageVo;
import com.velvavia.zaxy.vehicle.service.VehicleJglService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/jgl/")
@RoleAuthority(group = "jgl", value = "user", platform = "web")
public class ManagerJglController {

    @Resource
    VehicleJglService vehicleJglService;

    @GetMapping("/vehicle/page")
    @OperationLog(title = "管理端教工路名单管理", subject = "车辆列表")
    public ApiResp<List<VehicleUser>> vehiclePage(PageDTO dto, TokenBean tokenBean) {
        // Sends only the caller's id from the TokenBean along with the page dto, and returns the
        // service result without a total, unlike the people page below.
        return ApiResp.respOK(vehicleJglService.vehicleUserList(dto, tokenBean.getId()));
    }

    @GetMapping("page")
    @OperationLog(title = "管理端教工路名单管理", subject = "教工路人员分页")
    public ApiResp<List<VehicleJglPageVo>> page(PageDTO dto) {
        // The service returns the page already built; its records and total are passed on so the
        // client can page.
        Page<VehicleJglPageVo> vehicleJglPageVoPage = vehicleJglService.vehicleJglPageVoList(dto);
        return ApiResp.respOK(vehicleJglPageVoPage.getRecords(), vehicleJglPageVoPage.getTotal());
    }

    @PostMapping("del")
    @OperationLog(title = "管理端教工路名单管理", subject = "删除教工路办公车辆")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        // The whole IdDTO goes to the service here, while the examine controller's delete passes
        // only the id, and to jglDelete instead.
        vehicleJglService.del(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("edit")
    @OperationLog(title = "管理端教工路名单管理", subject = "教工路人员编辑")
    public ApiResp<String> edit(@RequestBody @Valid VehicleJglAddDTO dto) {
        // Editing uses the add dto shape, which is validated before the service is called.
        vehicleJglService.edit(dto);
        return ApiResp.respOK("");
    }


}
