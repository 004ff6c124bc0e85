/*
 * Carries a record's approval state and refusal reason, plus the point id, date and time slot; no
 * field is validated.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

/**
 * @Description: 预约人信息更新和拒绝理由
 */
@Data
public class RecordUpdateDTO {

    private String id;

    /**
     * 审批状态
     */
    private Integer state;

    /**
     *拒绝理由
     */
    private String refuseRemark;

    private String pointId;

    private String pointDate;

    private String pointTime;

}
