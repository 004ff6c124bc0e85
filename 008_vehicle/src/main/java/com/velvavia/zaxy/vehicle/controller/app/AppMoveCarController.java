/*
 * Mobile endpoints under /app/move/car, gated by RoleAuthority. find resolves a plate number by
 * looking first in registered vehicle records and then in temporary vehicles, and returns a
 * MoveCarInfoVo in which only the part for the source that matched is set. add and lngLatList pass
 * the request and the caller's TokenBean straight to VehicleMoveCarService.
 */
package com.velvavia.zaxy.vehicle.controller.app;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.pojos.dto.TemporaryPageDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleMoveCarAddDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTemporaryVo;
import com.velvavia.zaxy.vehicle.pojos.vo.CarDetailVo;
import com.velvavia.zaxy.vehicle.pojos.vo.MoveCarInfoVo;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleMoveCarLngLatCountVo;
import com.velvavia.zaxy.vehicle.service.UserInfoService;
import com.velvavia.zaxy.vehicle.service.VehicleMoveCarService;
import com.velvavia.zaxy.vehicle.service.VehicleTemporaryService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/move/car")
@RoleAuthority(value = "operation_movecar", group = "break", platform = "mobile")
public class AppMoveCarController {

    private final VehicleMoveCarService vehicleMoveCarService;

    private final UserInfoService userInfoService;

    private final VehicleTemporaryService vehicleTemporaryService;

    public AppMoveCarController(VehicleMoveCarService vehicleMoveCarService, UserInfoService userInfoService,
        VehicleTemporaryService vehicleTemporaryService
    ) {
        this.vehicleMoveCarService = vehicleMoveCarService;
        this.userInfoService = userInfoService;
        this.vehicleTemporaryService = vehicleTemporaryService;
    }

    @GetMapping("/find")
    public ApiResp<MoveCarInfoVo> userCarInfo(String carNo) {
        // Only null and "" are rejected here; a whitespace-only value gets through and is looked
        // up as "" after trimming.
        if (carNo == null || carNo.isEmpty()) {
            throw new ApiException("车牌号不能为空");
        }
        // Normalises the plate before both lookups, so " ab123 " is searched as "AB123".
        carNo = carNo.trim().toUpperCase();
        MoveCarInfoVo moveCarInfoVo = new MoveCarInfoVo();
        // Any exception from the registered-vehicle lookup is swallowed and treated as not found,
        // so errors from that service also fall through to the temporary search.
        try {
            CarDetailVo carDetailVo = userInfoService.carUserInfoRecord(carNo, null);
            if (carDetailVo != null) {
                moveCarInfoVo.setVehicleInfo(carDetailVo);
                return ApiResp.respOK(moveCarInfoVo);
            }
        } catch (Exception ignored) {
            // 未找到登记车辆时继续查询临时车辆
        }
        // Only carNo is set on the DTO; its paging fields keep their defaults.
        TemporaryPageDTO dto = new TemporaryPageDTO();
        dto.setCarNo(carNo);
        Page<VehicleTemporaryVo> vehicleTemporaryVoPage = vehicleTemporaryService.temporaryPage(dto);
        if (vehicleTemporaryVoPage != null && vehicleTemporaryVoPage.getRecords() != null && !vehicleTemporaryVoPage.getRecords().isEmpty()) {
            // When several temporary records match, only the first is returned.
            moveCarInfoVo.setVehicleTemporaryInfo(vehicleTemporaryVoPage.getRecords().get(0));
            return ApiResp.respOK(moveCarInfoVo);
        }
        // Reached only when both sources came up empty.
        throw new ApiException("未找到车辆信息");
    }


    @OperationLog(title = "移动端一键挪车", subject = "添加一键挪车")
    @PostMapping("/add")
    public ApiResp<String> add(@Valid @RequestBody VehicleMoveCarAddDTO dto, TokenBean tokenBean) {
        // The @Valid body has been validated before this call; on success the response carries an
        // empty string.
        vehicleMoveCarService.add(dto, tokenBean);
        return ApiResp.respOK("");
    }

    @OperationLog(title = "移动端一键挪车", subject = "获取历史经纬度列表")
    @GetMapping("/lnglat/list")
    public ApiResp<List<VehicleMoveCarLngLatCountVo>> lngLatList(TokenBean tokenBean) {
        return ApiResp.respOK(vehicleMoveCarService.lngLatList(tokenBean));
    }
}
