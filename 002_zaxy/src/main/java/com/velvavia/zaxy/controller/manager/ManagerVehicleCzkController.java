/*
 * Serves the manager endpoints for stored-value cards: paging card records, listing a card's
 * related orders by kind, recharging, refunding, and paging card accounts with optional filters. A
 * refund lowers the card's total amount and saves a matching order row. The "tk" branch of the
 * order listing later finds that row by the same source, sourceId, payType and details values.
 */
package com.velvavia.zaxy.controller.manager;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.enums.OrderStatusEnum;
import com.velvavia.zaxy.pojos.dao.VfVehicleCzk;
import com.velvavia.zaxy.pojos.dao.VpOrder;
import com.velvavia.zaxy.pojos.dto.CzkRefundDTO;
import com.velvavia.zaxy.pojos.dto.czk.CzkPageDTO;
import com.velvavia.zaxy.pojos.dto.czk.CzkRechargeDTO;
import com.velvavia.zaxy.pojos.dto.czk.CzkZhPageDTO;
import com.velvavia.zaxy.pojos.vo.CzkPageVo;
import com.velvavia.zaxy.service.VfVehicleCzkService;
import com.velvavia.zaxy.service.VpOrderService;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("manager/vehicle/czk/")
@RoleAuthority(value = "czList", group = "czk")
public class ManagerVehicleCzkController {
    @Resource
    VpOrderService vpOrderService;
    @Resource
    VfVehicleCzkService vfVehicleCzkService;

    @GetMapping("/cz/page")
    @RoleIgnore
    public ApiResp<List<CzkPageVo>> czkCzPage(@Valid CzkPageDTO dto){
        // The service builds the whole page from the DTO's fields.
        Page<CzkPageVo> page = vfVehicleCzkService.page(dto);
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    @GetMapping("/cz/xq")
    @RoleIgnore
    public ApiResp<List<VpOrder>> czkXq(PageDTO dto,String type,String id,String plateNo){
        // Every kind starts from non-deleted orders, newest first. A type other than cz, xf or tk
        // adds no further conditions and so lists all non-deleted orders.
        LambdaQueryWrapper<VpOrder> queryWrapper = new TLambdaQueryWrapper<VpOrder>()
            .eq(VpOrder::getIsDeleted,0)
            .orderByDesc(VpOrder::getCreateTime);
        // "cz" lists recharge orders tied to this card id through source and sourceId.
        if("cz".equals(type)){
            queryWrapper.eq(VpOrder::getDetails,"储值卡充值");
            queryWrapper.eq(VpOrder::getSource,"储值卡");
            queryWrapper.eq(VpOrder::getSourceId,id);
        }
        // "xf" lists parking fees paid by card whose subject contains the plate number; this kind
        // does not filter by card id.
        if("xf".equals(type)){
            queryWrapper.like(VpOrder::getSubject,plateNo);
            queryWrapper.eq(VpOrder::getPayType,"czk");
            queryWrapper.eq(VpOrder::getSource,"停车费");
        }
        // "tk" matches exactly the payType, source, sourceId and details that czkRefund writes.
        if("tk".equals(type)){
            queryWrapper.eq(VpOrder::getPayType,"xxtk");
            queryWrapper.eq(VpOrder::getSource,"储值卡");
            queryWrapper.eq(VpOrder::getSourceId,id);
            queryWrapper.eq(VpOrder::getDetails,"储值卡退款");
        }
        Page<VpOrder> page = vpOrderService.page(dto.pageObj(), queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/cz/add")
    @RoleIgnore
    public ApiResp<String> czkAdd(@RequestBody @Valid CzkRechargeDTO  dto, TokenBean tokenBean){

        // The operator value from the token's extra field is handed to the service with the
        // recharge data.
        vfVehicleCzkService.czkAdd(dto,tokenBean.getExtra());

        return ApiResp.respOK("");
    }

    @PostMapping("/refund")
    @RoleIgnore
    public ApiResp<String> czkRefund(@RequestBody @Valid CzkRefundDTO dto){
        VfVehicleCzk byId = vfVehicleCzkService.getById(dto.getId());
        // For example, a total of 100 with a price of 30 leaves 70 and goes ahead, while a price
        // of 120 gives -20 and is rejected before anything is written.
        BigDecimal subtract = byId.getTotalAmount().subtract(dto.getPrice());
        if(subtract.compareTo(BigDecimal.ZERO)<0){
            throw new ApiException("退款金额超过了储值卡总金额");
        }
        byId.setTotalAmount(byId.getTotalAmount().subtract(dto.getPrice()));
        // Marks the card as refunded and keeps the remark supplied with the refund.
        byId.setIsRefund(1);
        byId.setRefundRemark(dto.getRefundRemark());
        vfVehicleCzkService.updateById(byId);

        // This order row is the refund record that the "tk" listing returns. Its subject joins the
        // plate number with a refund label.
        VpOrder order = new VpOrder();
        order.setSubject(byId.getPlateNo()+"-储值卡退款");
        order.setTotalAmount(dto.getPrice().floatValue());
        order.setStatus(OrderStatusEnum.REFUNDED.getCode());
        order.setPayType("xxtk");
        order.setSource("储值卡");
        order.setIsDeleted(0);
        order.setSourceId(byId.getId());
        order.setDetails("储值卡退款");
        vpOrderService.save(order);

        return ApiResp.respOK("");
    }

    @GetMapping("/page")
    @RoleIgnore
    public ApiResp<List<VfVehicleCzk>> czkPage(CzkZhPageDTO dto){
        // Each eqNotEmpty condition is fed from the DTO field of the same name. Deleted cards are
        // always excluded, and the newest come first.
        Page<VfVehicleCzk> page = vfVehicleCzkService.page(dto.pageObj(), new TLambdaQueryWrapper<VfVehicleCzk>()
        .eqNotEmpty(VfVehicleCzk::getVehicleTypeId,dto.getVehicleTypeId())
        .eqNotEmpty(VfVehicleCzk::getName,dto.getName())
        .eqNotEmpty(VfVehicleCzk::getNo,dto.getNo())
        .eqNotEmpty(VfVehicleCzk::getRoleId,dto.getRoleId())
        .eqNotEmpty(VfVehicleCzk::getPhone,dto.getPhone())
        .eqNotEmpty(VfVehicleCzk::getPlateNo,dto.getPlateNo())
        .eqNotEmpty(VfVehicleCzk::getDepartmentNo,dto.getDepartmentNo())
        .eqNotEmpty(VfVehicleCzk::getTotalAmount,dto.getTotalAmount())
        .eq(VfVehicleCzk::getIsDeleted,0)
        .orderByDesc(VfVehicleCzk::getCreateTime));
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }
}
