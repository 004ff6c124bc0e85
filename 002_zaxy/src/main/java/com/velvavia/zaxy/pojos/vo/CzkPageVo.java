package com.velvavia.zaxy.pojos.vo;

import com.velvavia.zaxy.pojos.dao.VpOrder;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 储值卡充值/消费/退款记录（订单行）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CzkPageVo extends VpOrder {

}
