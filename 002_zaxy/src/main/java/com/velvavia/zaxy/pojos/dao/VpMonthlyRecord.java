/*
 * A monthly-parking record in vp_monthly_record tying a plate and vehicle to a user and a monthly
 * menu. Integer month and remainMonth sit beside a BigDecimal price; operator and void actor ids
 * and names are stored next to their remarks; startTime, endTime and carExpiredTime are
 * independent Dates.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 包月记录
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vp_monthly_record")
public class VpMonthlyRecord extends DaoBase {
    private String plateNo;
    private String vehicleId;
    private String userId;
    private String userName;
    private String monthlyMenuId;
    private String monthlyMenuName;
    private String status;
    private String reason;
    private String files;
    private String driveLicenseUrl;
    private String carLicenseUrl;
    private String examineRemark;
    private String operateId;
    private String operateName;
    private String voidRemark;
    private String voidId;
    private String voidName;
    private Integer month;
    private Integer remainMonth;
    private BigDecimal price;
    private Date startTime;
    private Date endTime;
    private Date carExpiredTime;
}
