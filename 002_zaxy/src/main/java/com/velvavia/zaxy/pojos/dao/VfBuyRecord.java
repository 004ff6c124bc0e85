/*
 * A purchase-proof row in vf_buy_record: who asked for how many (num) of which coupon for which
 * department, with orderNo and an orderJson String, plus status and an approval block holding
 * approver id, name and time.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 购买证明记录
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vf_buy_record")
public class VfBuyRecord extends DaoBase {
    private String couponId;
    private String couponName;
    private String userId;
    private String userName;
    private String departmentId;
    private String departmentNo;
    private String departmentName;
    private String reason;
    private String status;
    private String orderNo;
    private String orderJson;
    private String approval;
    private String approvalUserId;
    private String approvalUserName;
    private Integer num;
    private Date approvalTime;
}
