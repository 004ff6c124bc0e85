/*
 * View of a monthly record that carries the record's menu, its orders, a phone number, park names
 * and price figures beside the record's own fields; equality also calls the parent's equals.
 */
package com.velvavia.zaxy.pojos.vo.monthly;

import com.velvavia.zaxy.pojos.dao.VpMonthlyMenu;
import com.velvavia.zaxy.pojos.dao.VpMonthlyRecord;
import com.velvavia.zaxy.pojos.dao.VpOrder;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class MonthlyRecordVo extends VpMonthlyRecord {

    private VpMonthlyMenu menu;
    private List<VpOrder> vpOrder;
    private String monthTime;
    private Integer completedMonths;
    private String phone;
    private BigDecimal monthPrice;
    private String parkNames;
    private BigDecimal jg; //原价
    private BigDecimal zkjg; //折扣金额
}
