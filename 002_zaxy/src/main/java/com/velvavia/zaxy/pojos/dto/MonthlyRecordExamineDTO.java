/*
 * A review payload carrying the record id, the new status and examineRemark, plus the plate and
 * menu id.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 包月申请-审核
 */
@Data
public class MonthlyRecordExamineDTO {
    private String id;
    private String status;
    private String examineRemark;
    private String plateNo;
    private String monthlyMenuId;
}
