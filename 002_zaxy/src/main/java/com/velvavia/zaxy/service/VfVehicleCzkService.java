/*
 * Records stored-value card top-ups for vehicles and pages through card-related orders.
 * canChargeCzkVehicle fetches a plate's owner and vehicle info and checks its type against a
 * comma-separated allow list from config. czkAdd either creates the card row from that info or
 * adds the amount to the existing balance, then logs a VehicleOperation and inserts a completed
 * VpOrder whose sourceId is the card id, all in one transaction. page builds one order filter on
 * the "vo" alias and narrows it by the dto type code before running the mapper's czkCzPage query.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.enums.OrderStatusEnum;
import com.velvavia.zaxy.mapper.VfVehicleCzkMapper;
import com.velvavia.zaxy.mapper.VpMonthlyRecordMapper;
import com.velvavia.zaxy.mapper.VpOrderMapper;
import com.velvavia.zaxy.pojos.dao.VehicleOperation;
import com.velvavia.zaxy.pojos.dao.VfVehicleCzk;
import com.velvavia.zaxy.pojos.dao.VpOrder;
import com.velvavia.zaxy.pojos.dto.czk.CzkPageDTO;
import com.velvavia.zaxy.pojos.dto.czk.CzkRechargeDTO;
import com.velvavia.zaxy.pojos.vo.CzkPageVo;
import com.velvavia.zaxy.pojos.vo.VehicleGdcInfoVO;
import com.velvavia.zaxy.utils.IdsUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VfVehicleCzkService extends ServiceImpl<VfVehicleCzkMapper, VfVehicleCzk> {

    /**
     * Receives the single VpOrder that czkAdd writes for each top-up.
     */
    @Resource
    VpOrderMapper orderMapper;
    /**
     * Supplies getGdcInfo, the plate lookup behind the eligibility check.
     */
    @Resource
    VpMonthlyRecordMapper vpMonthlyRecordMapper;
    @Resource
    CoreConfigService coreConfigService;
    @Resource
    VehicleOperationService vehicleOperationService;

    /**
     * Throws ApiException when no info row exists for the plate or when its vehicle type id is not
     * in the configured list; otherwise returns the info row, which callers then use to fill the
     * card and the log.
     */
    public VehicleGdcInfoVO canChargeCzkVehicle(String plateNo) {
        // The allow list is read under key vehicle_type__id, with a default value passed to
        // getTextOrCreate; the value is split on commas, so "a,b" allows exactly the type ids "a"
        // and "b" by exact string match.
        String vehicleTypeId = this.coreConfigService.getTextOrCreate("vehicle_type__id", "1856228443327516674").getConfigVal();
        List<String> typeIds = StrUtil.split(vehicleTypeId, ",");
        VehicleGdcInfoVO vehicleUser = this.vpMonthlyRecordMapper.getGdcInfo(plateNo);
        if (ObjectUtil.isNull(vehicleUser)) {
            throw new ApiException("车辆未在系统中");
        } else if (!CollUtil.contains(typeIds, vehicleUser.getVehicleTypeId())) {
            throw new ApiException("该车辆类型无法充值");
        } else {
            return vehicleUser;
        }
    }

    /**
     * Any exception rolls back every write below, so card, log and order are saved together or not
     * at all.
     */
    @Transactional(rollbackFor = Exception.class)
    public void czkAdd(CzkRechargeDTO dto, String name) {

        // Finds the non-deleted card for the plate; MyBatis-Plus getOne with its default settings
        // throws if more than one row matches.
        VfVehicleCzk vfVehicleCzk = this.getOne(new TLambdaQueryWrapper<VfVehicleCzk>().eq(DaoBase::getIsDeleted, 0).eq(VfVehicleCzk::getPlateNo, dto.getPlateNo()));
        // For a new card the eligibility check runs before anything is saved, so a refused vehicle
        // leaves no rows behind.
        if (ObjectUtil.isEmpty(vfVehicleCzk)) {
            VehicleGdcInfoVO vehicleUser = this.canChargeCzkVehicle(dto.getPlateNo());
            vfVehicleCzk = new VfVehicleCzk();
            // The plate stored is the one returned by the lookup, not the dto value.
            vfVehicleCzk.setPlateNo(vehicleUser.getCarNo());
            vfVehicleCzk.setVehicleTypeId(vehicleUser.getVehicleTypeId());
            vfVehicleCzk.setVehicleTypeName(vehicleUser.getVehicleTypeName());
            // A new card's balance starts at this top-up amount.
            vfVehicleCzk.setTotalAmount(dto.getPrice());
            vfVehicleCzk.setName(vehicleUser.getUserName());
            vfVehicleCzk.setPhone(vehicleUser.getUserPhone());
            vfVehicleCzk.setNo(vehicleUser.getUserNo());
            vfVehicleCzk.setRoleId(vehicleUser.getRoleId());
            vfVehicleCzk.setRoleName(vehicleUser.getRoleName());
            vfVehicleCzk.setDepartmentNo(vehicleUser.getDepartmentNo());
            vfVehicleCzk.setDepartmentName(vehicleUser.getDepartmentName());
            // Saving assigns the card id that the order later stores as its sourceId.
            this.save(vfVehicleCzk);
            // 车辆类型,名称,操作时间,操作类型,操作人,操作金额,之前开始时间,之前结束时间，之前累计金额,之后开始时间，之后结束时间
            VehicleOperation vehicleOperation = new VehicleOperation();
            vehicleOperation.setCarNo(vfVehicleCzk.getPlateNo());
            vehicleOperation.setVehicleType(vfVehicleCzk.getVehicleTypeName());
            vehicleOperation.setUserName(vehicleUser.getUserName());
            vehicleOperation.setDriverName(vfVehicleCzk.getName());
            vehicleOperation.setOperationTime(DateUtil.date());
            vehicleOperation.setOperationType("储值卡充值");
            vehicleOperation.setOperationUser(name);
            vehicleOperation.setOperationMoney(dto.getPrice());
            // Every before and after time in the log is set to the current time, and beforeMoney
            // is zero because no card existed.
            vehicleOperation.setBeforeStartTime(DateUtil.date());
            vehicleOperation.setBeforeEndTime(DateUtil.date());
            vehicleOperation.setBeforeMoney(BigDecimal.ZERO);
            vehicleOperation.setAfterStartTime(DateUtil.date());
            vehicleOperation.setAfterEndTime(DateUtil.date());
            this.vehicleOperationService.save(vehicleOperation);
        } else {
            // The old balance is kept for the log: with 100 stored and a price of 50, the card
            // becomes 150 and the log shows beforeMoney 100 and operationMoney 50.
            BigDecimal beforeMoney = vfVehicleCzk.getTotalAmount();
            vfVehicleCzk.setTotalAmount(vfVehicleCzk.getTotalAmount().add(dto.getPrice()));
            this.updateById(vfVehicleCzk);

            // This check runs after updateById, so if it throws, the transaction undoes the
            // balance change; here it also supplies the user name for the log.
            VehicleGdcInfoVO vehicleUser = this.canChargeCzkVehicle(dto.getPlateNo());
            VehicleOperation vehicleOperation = new VehicleOperation();
            vehicleOperation.setCarNo(vfVehicleCzk.getPlateNo());
            vehicleOperation.setVehicleType(vfVehicleCzk.getVehicleTypeName());
            vehicleOperation.setUserName(vehicleUser.getUserName());
            vehicleOperation.setDriverName(vfVehicleCzk.getName());
            vehicleOperation.setOperationTime(DateUtil.date());
            vehicleOperation.setOperationType("储值卡充值");
            vehicleOperation.setOperationUser(name);
            vehicleOperation.setOperationMoney(dto.getPrice());
            vehicleOperation.setBeforeStartTime(DateUtil.date());
            vehicleOperation.setBeforeEndTime(DateUtil.date());
            vehicleOperation.setBeforeMoney(beforeMoney);
            vehicleOperation.setAfterStartTime(DateUtil.date());
            vehicleOperation.setAfterEndTime(DateUtil.date());
            this.vehicleOperationService.save(vehicleOperation);
        }

        // One order is written per top-up in both branches.
        VpOrder vpOrder = new VpOrder();
        vpOrder.setSubject(dto.getPlateNo() + "-储值卡充值");
        vpOrder.setIsDeleted(0);
        // The same snowflake id fills both outTradeNo and thirdOrderNo.
        vpOrder.setOutTradeNo(IdsUtils.generatorSnowId());
        vpOrder.setThirdOrderNo(vpOrder.getOutTradeNo());
        // The order is marked completed at once with pay type "xj".
        vpOrder.setStatus(OrderStatusEnum.COMPLETED.getCode());
        vpOrder.setPayType("xj");
        vpOrder.setSource("储值卡");
        vpOrder.setSourceId(vfVehicleCzk.getId());
        // The BigDecimal price is stored as a float on the order.
        vpOrder.setTotalAmount(dto.getPrice().floatValue());
        vpOrder.setDetails("储值卡充值");
        this.orderMapper.insert(vpOrder);
    }

    /**
     * Builds the order filter from optional dto fields, adds the type-specific conditions, and
     * returns one page of CzkPageVo from the mapper.
     */
    public Page<CzkPageVo> page(CzkPageDTO dto) {
        // The date range applies only when startTime is non-empty; without an endTime it is open at the end.
        QueryWrapper<VpOrder> queryWrapper = new QueryWrapper<VpOrder>()
                .like(StrUtil.isNotEmpty(dto.getSubject()), "vo.subject", dto.getSubject())
                .between(StrUtil.isNotEmpty(dto.getStartTime()) && StrUtil.isNotEmpty(dto.getEndTime()), "vo.create_time", dto.getStartTime(), dto.getEndTime())
                .ge(StrUtil.isNotEmpty(dto.getStartTime()) && StrUtil.isEmpty(dto.getEndTime()), "vo.create_time", dto.getStartTime())
                .eq(ObjUtil.isNotEmpty(dto.getTotalAmount()), "vo.total_amount", dto.getTotalAmount())
                .eq("vo.is_deleted", 0)
                .orderByDesc("vo.create_time");
        // "cz" selects recharge orders, matching the exact source and details values that czkAdd
        // writes, with optional pay type, status and order number filters.
        if ("cz".equals(dto.getType())) {
            queryWrapper.eq(StrUtil.isNotEmpty(dto.getPayType()), "vo.pay_type", dto.getPayType());
            queryWrapper.eq(StrUtil.isNotEmpty(dto.getStatus()), "vo.status", dto.getStatus());
            queryWrapper.eq(StrUtil.isNotEmpty(dto.getOutTradeNo()), "vo.out_trade_no", dto.getOutTradeNo());
            queryWrapper.eq(StrUtil.isNotEmpty(dto.getThirdOrderNo()), "vo.third_order_no", dto.getThirdOrderNo());
            queryWrapper.eq("vo.details", "储值卡充值");
            queryWrapper.eq("vo.source", "储值卡");
        } else if ("xf".equals(dto.getType())) {
            queryWrapper.eq(StrUtil.isNotEmpty(dto.getOutTradeNo()), "vo.out_trade_no", dto.getOutTradeNo());
            queryWrapper.eq("vo.pay_type", "czk");
            queryWrapper.eq("vo.source", "停车费");
            queryWrapper.ne("vo.details", "储值卡充值");
        } else if ("tk".equals(dto.getType())) {
            queryWrapper.eq("vo.pay_type", "xxtk");
            queryWrapper.eq("vo.source", "储值卡");
            queryWrapper.eq("vo.details", "储值卡退款");
        }

        // The mapper's SQL must alias the order table as "vo", because every condition above names
        // columns through that alias.
        return this.getBaseMapper().czkCzPage(dto.pageObj(), queryWrapper);
    }
}
