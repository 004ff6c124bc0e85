/*
 * Serves managers who review renewal and temporary vehicle change requests. It offers a paged
 * review list filtered by status, id and a required type, a vehicle type list, approval endpoints
 * for renewals and changes, and a manager-side vehicle edit. Listing goes through
 * VehicleChangeService, type lookup through VehicleTypeService, and every write through
 * VehicleUserService. The class-level @RoleAuthority applies to all of them.
 */
package com.velvavia.zaxy.vehicle.controller.manager;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.pojos.dto.ExamineDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.RenewalExamineDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleRegistrationDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTypeFetchDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.ChangeExamineVO;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleTypeVo;
import com.velvavia.zaxy.vehicle.service.VehicleChangeService;
import com.velvavia.zaxy.vehicle.service.VehicleTypeService;
import com.velvavia.zaxy.vehicle.service.VehicleUserService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/")
@RoleAuthority(group = "manageExamine", value = "renewal", platform = "web")
public class ManagerChangeController {

    @Resource
    VehicleUserService vehicleUserService;
    @Resource
    VehicleChangeService vehicleChangeService;
    @Resource
    VehicleTypeService vehicleTypeService;

    @GetMapping("renewal/list")
    @OperationLog(title = "管理端续期变更临时车审核管理", subject = "获取续期或者临时换车审核列表")
    public ApiResp<List<ChangeExamineVO>> renewalPage(Integer status,PageDTO dto,String id, @NotEmpty(message = "请输入类型") String type){
        // Status, id and type are passed straight to changePage. The jgl review list calls the
        // same method with type fixed to "jgl", so type is what separates the requests listed here
        // from that list.
        Page<ChangeExamineVO> renewalPage = vehicleChangeService.changePage(status, dto, id, type);
        return ApiResp.respOK(renewalPage.getRecords(),renewalPage.getTotal());
    }

    @GetMapping("type/list")
    @OperationLog(title = "管理端续期变更临时车审核管理", subject = "车辆类型列表")
    public ApiResp<List<VehicleTypeVo>> vehicleTypeList(@Valid VehicleTypeFetchDTO dto, TokenBean bean){
        // Returns the service result directly with no total, so this list is not paged for the
        // client.
        return ApiResp.respOK(vehicleTypeService.ownerVehicleType(dto));
    }

    @PostMapping("renewal/examine")
    @OperationLog(title = "管理端续期变更临时车审核管理", subject = "续期审核")
    public ApiResp<String> examineRenewal(@RequestBody @Valid RenewalExamineDTO dto){
        // Renewal approval takes a RenewalExamineDTO, while change approval below takes the
        // general ExamineDTO; both return an empty string once the service finishes.
        vehicleUserService.examineRenewal(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("change/examine")
    @OperationLog(title = "管理端续期变更临时车审核管理", subject = "临时换车审核")
    public ApiResp<String> examineChange(@RequestBody @Valid ExamineDTO dto){
        vehicleUserService.examineChange(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("edit/vehicle")
    @OperationLog(title = "管理端续期变更临时车审核管理", subject = "编辑用户车辆")
    public ApiResp<String> managerEditVehicle(@RequestBody @Valid VehicleRegistrationDTO dto,TokenBean bean){
        // The TokenBean is forwarded so the service has the acting manager along with the
        // registration data.
        vehicleUserService.managerEditVehicle(dto,bean);
        return ApiResp.respOK("");
    }

}
