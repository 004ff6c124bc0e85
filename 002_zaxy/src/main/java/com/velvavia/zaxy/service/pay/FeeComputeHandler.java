/*
 * Contract for one step of parking fee computation: handler turns a FeeHandlerBean into fee lines
 * and may change the bean, and sort gives each implementation an ordering number.
 */
package com.velvavia.zaxy.service.pay;

import com.velvavia.zaxy.service.VpVehicleService;
import com.velvavia.zaxy.service.pay.bean.FeeHandlerBean;
import com.velvavia.zaxy.service.pay.bean.FeeTimeBean;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 停车计费处理器
 *
 **/

@Service
public interface FeeComputeHandler {
    /**
     * 计费方法
     *
     * @param vpVehicleCharge: 订单实际入场时间或上一次计费时间
     * @param service:         车辆计费业务实现类
     * @return 计费信息
     */
    List<FeeTimeBean> handler(FeeHandlerBean vpVehicleCharge, VpVehicleService service);

    int sort();
}
