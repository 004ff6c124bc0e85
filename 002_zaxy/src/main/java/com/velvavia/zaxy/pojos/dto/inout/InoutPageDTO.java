/*
 * Paging filters for entry, exit and charge records. Two String time ranges exist,
 * startTime/endTime and sstartTime/eendTime. The amount filters money, moneyPay and moneyReduce
 * are Strings too, with the Integer moneyPx and moneyPayPx beside money and moneyPay; successively
 * is a String.
 */
package com.velvavia.zaxy.pojos.dto.inout;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 出入/收费记录-分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class InoutPageDTO extends PageDTO {
    private String parkId;
    private String gateId;
    private String vehicleTypeId;
    private String inoutDire;
    private String inoutResult;
    private String inoutRemark;
    private String carNo;
    private String userName;
    private String userPhone;
    private String oprator;
    private String startTime;
    private String endTime;
    private String sstartTime;
    private String eendTime;
    private String changeReason;
    private String payType;
    private String money;
    private String moneyPay;
    private String moneyReduce;
    private String status;
    private String delReason;
    private String successively;
    private Integer moneyPx;
    private Integer moneyPayPx;
}
