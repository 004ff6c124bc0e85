/*
 * Handles vehicles still counted as inside the car park: a paged list with elapsed minutes, a
 * manual void that records an exit, and a plate correction on a charge record. del() first writes
 * a new outbound in/out row and then closes the charge record with that row's id, which keeps the
 * two records linked. changeCarNo() rewrites the plate and the change reason on the charge matched
 * by id.
 */
package com.velvavia.zaxy.controller.manager.inout;

import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.mapper.VpVehicleInoutMapper;
import com.velvavia.zaxy.pojos.dao.VpVehicleCharge;
import com.velvavia.zaxy.pojos.dao.VpVehicleInout;
import com.velvavia.zaxy.pojos.dto.ChangeCarNoDto;
import com.velvavia.zaxy.pojos.dto.InoutDelDto;
import com.velvavia.zaxy.pojos.dto.inout.InoutPageDTO;
import com.velvavia.zaxy.pojos.vo.WithinPageVo;
import com.velvavia.zaxy.service.VpVehicleChargeServicer;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/within")
@RoleAuthority(value = "within", group = "inout")
public class ManagerWithinController {

    @Resource
    VpVehicleChargeServicer vpVehicleChargeServicer;
    @Resource
    VpVehicleInoutMapper vpVehicleInoutMapper;

    @GetMapping("/page")
    public ApiResp<List<WithinPageVo>> page(InoutPageDTO dto) {
        Page<WithinPageVo> page = vpVehicleChargeServicer.withinPage(dto);

        // Minutes are recomputed for each row from its start time to the moment of the request,
        // replacing whatever the query returned; a car that came in at 09:00 and is listed at
        // 10:30 shows 90.
        for (WithinPageVo wv : page.getRecords()) {
            //获取当前时间
            Date currentTime = new Date();
            //获取时间差 单位:分钟
            long minutesDifference = DateUtil.between(wv.getStartTime(), currentTime, DateUnit.MINUTE);
            wv.setMinutes((int) minutesDifference);
        }
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/del")
    @RoleIgnore
    public ApiResp<String> del(@RequestBody @Valid InoutDelDto inoutDelDto, TokenBean tokenBean) {
        VpVehicleCharge charge = vpVehicleChargeServicer.getById(inoutDelDto.getVehicleId());
        if (charge == null) {
            throw new ApiException("场内记录不存在");
        }

        VpVehicleInout vpVehicleInout = new VpVehicleInout();
        vpVehicleInout.setOprator(tokenBean.getExtra());
        vpVehicleInout.setCarNo(charge.getCarNo());
        vpVehicleInout.setParkId(charge.getParkId());
        vpVehicleInout.setVehicleTypeId(charge.getVehicleTypeId());
        vpVehicleInout.setInoutDire("out");
        vpVehicleInout.setInoutResult("normal");
        vpVehicleInout.setInoutRemark(inoutDelDto.getReason());
        vpVehicleInout.setUserName(charge.getUserName());
        vpVehicleInout.setUserPhone(charge.getUserPhone());
        vpVehicleInout.setCancelTime(inoutDelDto.getCancelTime());
        // The insert runs before the charge update because this row's generated id is needed for
        // outId below.
        vpVehicleInoutMapper.insert(vpVehicleInout);

        charge.setEndTime(DateUtil.date());
        charge.setOutId(vpVehicleInout.getId());
        // Stay length is counted in whole minutes from the start time to the end time just set;
        // the record is then marked 'void' with the delete reason.
        charge.setMinutes((int) DateUtil.between(charge.getStartTime(), charge.getEndTime(), DateUnit.MINUTE));
        charge.setDelReason(inoutDelDto.getReason());
        charge.setStatus("void");
        vpVehicleChargeServicer.updateById(charge);
        return ApiResp.respOK("");
    }

    @PostMapping("change_car_no")
    @RoleIgnore
    public ApiResp<String> changeCarNo(@RequestBody ChangeCarNoDto changeCarNoDto) {
        // 根据car_charge订单Id获取对象
        VpVehicleCharge vehicleCharge = vpVehicleChargeServicer.getById(changeCarNoDto.getId());
        // Only the plate and the change reason are changed on the loaded charge before it is saved
        // through an update filtered by the same id.
        vehicleCharge.setCarNo(changeCarNoDto.getNewCarNo());
        vehicleCharge.setChangeReason(changeCarNoDto.getChangeReason());
        LambdaQueryWrapper<VpVehicleCharge> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(DaoBase::getId, changeCarNoDto.getId());
        boolean update = vpVehicleChargeServicer.update(vehicleCharge, lambdaQueryWrapper);
        // Both outcomes return an OK response; only the message tells whether a row was changed.
        return update ? ApiResp.respOK("更新成功!") : ApiResp.respOK("未有数据被修改!");
    }
}
