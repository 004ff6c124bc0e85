/*
 * Reads order records through MyBatis-Plus and turns them into OrderListVo rows for display. Each
 * method builds a lambda query wrapper, runs it through the order mapper and copies each entity
 * into an OrderListVo with BeanUtil. It then runs one extra query per row to fill in derived
 * fields: invoice state from the billing mapper, or refund state from the refund mapper. The
 * injected mappers are the only state shared between calls.
 */
package com.velvavia.zaxy.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.enums.OrderStatusEnum;
import com.velvavia.zaxy.enums.SourceEnum;
import com.velvavia.zaxy.mapper.VfBillingMapper;
import com.velvavia.zaxy.mapper.VpOrderMapper;
import com.velvavia.zaxy.mapper.VpRefundMapper;
import com.velvavia.zaxy.pojos.dao.VfBilling;
import com.velvavia.zaxy.pojos.dao.VpOrder;
import com.velvavia.zaxy.pojos.dao.VpRefund;
import com.velvavia.zaxy.pojos.dto.OrderListDto;
import com.velvavia.zaxy.pojos.vo.OrderListVo;
import com.velvavia.zaxy.service.VpOrderService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class VpOrderServiceImpl extends ServiceImpl<VpOrderMapper, VpOrder> implements VpOrderService {

    @Resource
    private VpOrderMapper vpOrderMapper;

    /**
     * Used only by getPayOrderList, to total the refunds recorded against each order.
     */
    @Resource
    private VpRefundMapper vpRefundMapper;

    /**
     * Used only by getOderListByChargeId, to look up the billing row behind each order's invoice
     * label.
     */
    @Resource
    VfBillingMapper billingMapper;

    @Override
    public List<OrderListVo> getOderListByChargeId(OrderListDto orderListDto) {
        // The dto's getters are called here before any null check, so orderListDto must be
        // non-null; the isNotEmpty guards further down never see a null.
        LambdaQueryWrapper<VpOrder> lambdaQueryWrapper = new TLambdaQueryWrapper<VpOrder>()
                .eqNotEmpty(VpOrder::getSubject, orderListDto.getSubject())
                .eqNotEmpty(VpOrder::getDetails, orderListDto.getDetails())
                .eqNotEmpty(VpOrder::getOutTradeNo, orderListDto.getOutTradeNo())
                .eqNotEmpty(VpOrder::getThirdOrderNo, orderListDto.getThirdOrderNo())
                .eqNotEmpty(VpOrder::getTotalAmount, orderListDto.getTotalAmount())
                ;
        if (ObjectUtil.isNotEmpty(orderListDto) && StrUtil.isNotBlank(orderListDto.getStatus())) {
            lambdaQueryWrapper.eq(VpOrder::getStatus, orderListDto.getStatus());
        }
        if (ObjectUtil.isNotEmpty(orderListDto) && StrUtil.isNotBlank(orderListDto.getPayType())) {
            lambdaQueryWrapper.eq(VpOrder::getPayType, orderListDto.getPayType());
        }
        if (ObjectUtil.isNotEmpty(orderListDto) && StrUtil.isNotBlank(orderListDto.getSource())) {
            lambdaQueryWrapper.eq(VpOrder::getSource, orderListDto.getSource());
        }
        lambdaQueryWrapper.orderByDesc(DaoBase::getCreateTime);
        // The boolean first argument adds the time range only when both bounds are non-empty; with
        // only a start or only an end, no time filter is applied at all.
        lambdaQueryWrapper.between(
                (StrUtil.isNotEmpty(orderListDto.getStartTime())
                        && StrUtil.isNotEmpty(orderListDto.getEndTime())),
                DaoBase::getCreateTime
                , orderListDto.getStartTime()
                , orderListDto.getEndTime()
        );
        // Paging happens in the database before the invoice filter below runs. A page can
        // therefore come back shorter than the page size, and the total set on each row counts
        // orders before that filter.
        Page<VpOrder> orderList = vpOrderMapper.selectPage(orderListDto.pageObj(), lambdaQueryWrapper);
        List<OrderListVo> listVoArrayList = new ArrayList<>();
        for (VpOrder order : orderList.getRecords()) {
            OrderListVo orderListVo = BeanUtil.copyProperties(order, OrderListVo.class);
            orderListVo.setTotal(orderList.getTotal());
            // Pending orders are shown with an amount of "0". Statuses that match none of these
            // three codes keep the value copied from the entity.
            if (OrderStatusEnum.PENDING.getCode() == order.getStatus()) {
                orderListVo.setTotalAmount("0");
                orderListVo.setStatus(OrderStatusEnum.PENDING.getName());
            } else if (OrderStatusEnum.COMPLETED.getCode() == order.getStatus()) {
                orderListVo.setStatus(OrderStatusEnum.COMPLETED.getName());
            } else if (OrderStatusEnum.REFUNDED.getCode() == order.getStatus()) {
                orderListVo.setStatus("退款");
            }
            boolean include = true;
            // With an invoice filter, a row is kept only if its billing lookup matches: 2 keeps
            // orders with no live billing row, 1 keeps orders whose row has state 1, and 0 keeps
            // orders whose row has state 0. Any other value drops every row, because include stays
            // false.
            if (ObjUtil.isNotEmpty(orderListDto.getIsKp())) {
                include = false;
                // Only non-deleted billing rows are considered, and limit 1 keeps selectOne to at
                // most one result when an order has several.
                LambdaQueryWrapper<VfBilling> queryWrapper = new TLambdaQueryWrapper<VfBilling>()
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(VfBilling::getOrderId, order.getId())
                        .last("limit 1");
                if (orderListDto.getIsKp() == 2) {//未开票
                    VfBilling vfBilling = billingMapper.selectOne(queryWrapper);
                    if (ObjUtil.isEmpty(vfBilling)) {
                        orderListVo.setIsKp("未开票");
                        include = true;
                    }
                } else if (orderListDto.getIsKp() == 1) {
                    queryWrapper.eq(VfBilling::getState, 1);
                    VfBilling vfBilling = billingMapper.selectOne(queryWrapper);
                    if (ObjectUtil.isNotEmpty(vfBilling) && vfBilling.getState() == 1) {
                        orderListVo.setIsKp("已开票");
                        include = true;
                    }
                } else if (orderListDto.getIsKp() == 0) {
                    queryWrapper.eq(VfBilling::getState, 0);
                    VfBilling vfBilling = billingMapper.selectOne(queryWrapper);
                    if (ObjectUtil.isNotEmpty(vfBilling) && vfBilling.getState() == 0) {
                        orderListVo.setIsKp("待开票");
                        include = true;
                    }
                }
            } else {
                // With no filter, every order is kept and labelled from its first live billing
                // row. State 1 gives the invoiced label, any other state gives the pending label,
                // and no row gives the not-invoiced label.
                LambdaQueryWrapper<VfBilling> queryWrapper = new TLambdaQueryWrapper<VfBilling>()
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(VfBilling::getOrderId, order.getId())
                        .last("limit 1");
                VfBilling vfBilling = billingMapper.selectOne(queryWrapper);
                if (ObjectUtil.isNotEmpty(vfBilling)) {
                    orderListVo.setIsKp(vfBilling.getState() == 1 ? "已开票" : "待开票");
                } else {
                    orderListVo.setIsKp("未开票");
                }
            }
            if (include) {
                listVoArrayList.add(orderListVo);

            }
        }
        return listVoArrayList;
    }

    @Override
    public List<OrderListVo> getOrderDetailsBySourceId(String id) {
        LambdaQueryWrapper<VpOrder> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        // Only completed orders whose source is the literal parking-fee text are matched.
        lambdaQueryWrapper.eq(VpOrder::getSourceId, id)
                .eq(VpOrder::getSource, "停车费")
                .eq(VpOrder::getStatus, OrderStatusEnum.COMPLETED.getCode());
        List<VpOrder> vpOrder = vpOrderMapper.selectList(lambdaQueryWrapper);
        // An empty result is reported as an ApiException rather than returned as an empty list.
        if (CollUtil.isEmpty(vpOrder)) {
            throw new ApiException("未查询到相关的记录!");
        }
        return vpOrder.stream().map(obj -> BeanUtil.copyProperties(obj, OrderListVo.class)).collect(Collectors.toList());
    }

    /**
     * 获取单个业务id的支付订单列表
     */
    @Override
    public List<OrderListVo> getPayOrderList(String source, String sourceId) {
        List<VpOrder> orders = new ArrayList<>();
        LambdaQueryWrapper<VpOrder> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        String str = "";
        // A non-numeric source makes Integer.valueOf throw NumberFormatException. If no enum code
        // matches, str stays empty and the source condition compares against an empty string.
        if (SourceEnum.MONTH_TOTAL_AMOUNT.getCode() == Integer.valueOf(source)) str = SourceEnum.MONTH_TOTAL_AMOUNT.getName();

        if (SourceEnum.STOP_CAR_TOTAL_AMOUNT.getCode() == Integer.valueOf(source)) str = SourceEnum.STOP_CAR_TOTAL_AMOUNT.getName();

        if (SourceEnum.TICKET_TOTAL_AMOUNT.getCode() == Integer.valueOf(source)) str = SourceEnum.TICKET_TOTAL_AMOUNT.getName();

        // For source 3, sourceId is treated as the order's own primary key, and no source or
        // status filter is applied.
        if (Integer.valueOf(source) == 3) {
            lambdaQueryWrapper.eq(DaoBase::getId, sourceId);
            orders = vpOrderMapper.selectList(lambdaQueryWrapper);
        } else {
            lambdaQueryWrapper.eq(VpOrder::getSource, str)
                    .eq(VpOrder::getSourceId, sourceId)
                    .eq(VpOrder::getStatus, OrderStatusEnum.COMPLETED.getCode());
            orders = vpOrderMapper.selectList(lambdaQueryWrapper);
        }

        List<OrderListVo> collect = orders.stream().map(obj -> BeanUtil.copyProperties(obj, OrderListVo.class)).collect(Collectors.toList());

        // Refunds are matched on both the third-party trade number and the merchant trade number.
        // There is one refund query per order.
        for (OrderListVo order : collect) {
            LambdaQueryWrapper<VpRefund> lambdaQueryWrapperRefund = new LambdaQueryWrapper<>();
            lambdaQueryWrapperRefund.eq(VpRefund::getTradeNo, order.getThirdOrderNo());
            lambdaQueryWrapperRefund.eq(VpRefund::getOutTradeNo, order.getOutTradeNo());
            List<VpRefund> refunds = vpRefundMapper.selectList(lambdaQueryWrapperRefund);
            if (CollUtil.isNotEmpty(refunds)) {
                // Adding from BigDecimal.ZERO gives the sum of all matching refunds.
                BigDecimal bigDecimal = refunds.stream()
                        .map(VpRefund::getTotalAmount)
                        .reduce(BigDecimal.ZERO, BigDecimal::add);
                // The comparison is done in doubles. For example, an order of 100.00 with refunds
                // of 30 and 20 sums to 50, which is below the amount, so it is marked partly
                // refunded. Refunds of 60 and 40 sum to exactly 100, so it is marked refunded. A
                // sum above the amount leaves the status unchanged.
                if (bigDecimal.doubleValue() < Double.valueOf(order.getTotalAmount()))
                    order.setStatus(String.valueOf(OrderStatusEnum.REFUNDED_PART.getCode()));
                if (bigDecimal.doubleValue() == Double.valueOf(order.getTotalAmount()))
                    order.setStatus(String.valueOf(OrderStatusEnum.REFUNDED.getCode()));
            }
        }
        return collect;
    }

}
