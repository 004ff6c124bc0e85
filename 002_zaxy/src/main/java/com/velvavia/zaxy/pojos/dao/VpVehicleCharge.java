/*
 * One vehicle stay and its charge in vp_vehicle_charge. inId and outId carry the entry and exit
 * ids, startTime and endTime bound the stay with minutes as an Integer, and money, moneyPay and
 * moneyReduce are BigDecimals; delReason, changeReason and oprator record edits.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 车辆在场/收费记录
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vp_vehicle_charge")
public class VpVehicleCharge extends DaoBase {
    private String carNo;
    private String parkId;
    private String vehicleTypeId;
    private String userName;
    private String userPhone;
    private String inId;
    private String outId;
    private String status;
    private String delReason;
    private String changeReason;
    private String oprator;
    private Date startTime;
    private Date endTime;
    private Integer minutes;
    private BigDecimal money;
    private BigDecimal moneyPay;
    private BigDecimal moneyReduce;
}
