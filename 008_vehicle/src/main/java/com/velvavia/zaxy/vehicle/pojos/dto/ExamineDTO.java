package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 审核 (status succeed or refuse)
 */
@Data
public class ExamineDTO {
    private String id;
    private String status;
    private String examineRemark;
}
