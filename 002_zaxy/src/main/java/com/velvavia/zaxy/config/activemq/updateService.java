/*
 * Turns a vehicle change message into an old-to-new plate pair and hands it to one CommController
 * update per method. ZaxyMqReceiver calls the five methods in turn. Each method rebuilds the pair
 * from the message itself, so any of them works when called alone.
 */
package com.velvavia.zaxy.config.activemq;

import cn.hutool.core.util.StrUtil;
import com.velvavia.zaxy.controller.comm.CommController;
import com.velvavia.zaxy.pojos.dto.UpdatePlateNoDTO;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;

/**
 * Applies a plate change of the vehicle system (queue message) to this part's data, through the
 * same updates as POST /comm/{czk,monthly,plate/coupon,visit/coupon,within}/update. A message
 * whose old and new plate are the same (or missing) changes nothing.
 */
@Service
public class updateService {

    @Lazy
    @Resource
    CommController commController;

    public void czkUpdate(MqMessage message) {
        UpdatePlateNoDTO dto = plateChange(message);
        if (dto != null) {
            commController.czkUpdate(dto);
        }
    }

    public void monthlyRecordUpdate(MqMessage message) {
        UpdatePlateNoDTO dto = plateChange(message);
        if (dto != null) {
            commController.monthlyUpdate(dto);
        }
    }

    public void plateCouponUpdate(MqMessage message) {
        UpdatePlateNoDTO dto = plateChange(message);
        if (dto != null) {
            commController.plateCouponUpdate(dto);
        }
    }

    public void visitCouponUpdate(MqMessage message) {
        UpdatePlateNoDTO dto = plateChange(message);
        if (dto != null) {
            commController.visitCouponUpdate(dto);
        }
    }

    public void withinUpdate(MqMessage message) {
        UpdatePlateNoDTO dto = plateChange(message);
        if (dto != null) {
            commController.withinUpdate(dto);
        }
    }

    /**
     * Answers null, and so skips the caller's update, when either side of the message is missing
     * or either plate is null or empty. It also answers null when both plates are equal, for
     * example old A1 and new A1.
     */
    private UpdatePlateNoDTO plateChange(MqMessage message) {
        if (message.getOldData() == null || message.getNewData() == null) {
            return null;
        }
        String oldPlateNo = message.getOldData().getCarNo();
        String plateNo = message.getNewData().getCarNo();
        if (StrUtil.isEmpty(oldPlateNo) || StrUtil.isEmpty(plateNo) || oldPlateNo.equals(plateNo)) {
            return null;
        }
        UpdatePlateNoDTO dto = new UpdatePlateNoDTO();
        dto.setOldPlateNo(oldPlateNo);
        dto.setPlateNo(plateNo);
        return dto;
    }
}
