/*
 * Holds the plate number and third-party order number used to look up an order; both must be
 * non-empty.
 */
package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 查询订单参数
 */
@Data
@ToString
@EqualsAndHashCode
public class NoOrderDTO {
    /**
     * 车牌号
     */
    @NotEmpty(message = "需要车牌号")
    private String plateNo;

    @NotEmpty(message = "需要第三方订单编号")
    private String thirdOrderNo;

    // 车牌号统一转为大写
    public void setPlateNo(String plateNo) {
        // A null plate is kept as null, so @NotEmpty reports it instead of a NullPointerException
        // being thrown; for example "ab123" is stored as "AB123".
        this.plateNo = plateNo != null ? plateNo.toUpperCase() : null;
    }
}
