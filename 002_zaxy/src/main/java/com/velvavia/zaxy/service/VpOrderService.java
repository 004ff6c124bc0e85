/*
 * Declares the VpOrder service: the generic MyBatis-Plus IService operations plus three
 * OrderListVo lookups, by a charge dto, by source id, and by start and end time strings.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.velvavia.zaxy.pojos.dao.VpOrder;
import com.velvavia.zaxy.pojos.dto.OrderListDto;
import com.velvavia.zaxy.pojos.vo.OrderListVo;

import java.util.List;

public interface VpOrderService extends IService<VpOrder> {

    List<OrderListVo> getOderListByChargeId(OrderListDto dto);

    List<OrderListVo> getOrderDetailsBySourceId(String sourceId);

    List<OrderListVo> getPayOrderList(String startTime, String endTime);
}
