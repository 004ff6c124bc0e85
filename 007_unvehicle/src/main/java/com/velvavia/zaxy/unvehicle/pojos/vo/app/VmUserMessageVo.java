package com.velvavia.zaxy.unvehicle.pojos.vo.app;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserMessage;

import lombok.Data;

/**
 * 申诉查询
 **/
@Data
public class VmUserMessageVo extends VmUserMessage {
    //判断用户是否在惩罚期
    private Integer isTraffic;
    //扣分记录
    private ScoreRecordInFoVo scoreRecordInFo;
    //已进行申诉添加的底盘号数量
    private int totalVehicle;
    //用户一卡通号
    private String cardNo;
}
