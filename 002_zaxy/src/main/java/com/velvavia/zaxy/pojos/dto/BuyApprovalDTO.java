/*
 * Status and approval arrive as Strings, matching VfBuyRecord's fields.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 购买证明-审批 (id: 逗号分隔)
 */
@Data
public class BuyApprovalDTO {
    private String id;
    private String status;
    private String approval;
}
