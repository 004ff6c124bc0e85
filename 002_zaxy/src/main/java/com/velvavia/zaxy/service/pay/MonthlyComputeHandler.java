/*
 * Monthly step in the fee chain that returns an empty list of fee lines and does not touch the
 * charge bean; its sort value is 10.
 */
package com.velvavia.zaxy.service.pay;

import com.velvavia.zaxy.service.VpVehicleService;
import com.velvavia.zaxy.service.pay.bean.FeeHandlerBean;
import com.velvavia.zaxy.service.pay.bean.FeeTimeBean;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 包月处理器
 *
 **/
@Service
public class MonthlyComputeHandler implements FeeComputeHandler {

    @Override
    public List<FeeTimeBean> handler(FeeHandlerBean vpVehicleCharge, VpVehicleService service) {
        return new ArrayList<>();
    }

    @Override
    public int sort() {
        return 10;
    }
}
