/*
 * Carries a record id with a status string and an examineRemark.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.score;

import lombok.Data;

@Data
public class ExamineDTO {
    private String id;
    private String status;
    private String examineRemark;
}
