/*
 * Carries a refund request: an inherited id plus a required amount and a non-empty remark.
 */
package com.velvavia.zaxy.pojos.dto;

import com.velvavia.util.pojos.IdDTO;

import java.math.BigDecimal;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper = false makes equals and hashCode ignore fields inherited from IdDTO.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class CzkRefundDTO extends IdDTO {

    /**退款金额*/
    @NotNull(message = "请输入退款金额")
    private BigDecimal price;
    /**退款说明*/
    @NotEmpty(message = "请输入退款说明")
    private String refundRemark;

}
