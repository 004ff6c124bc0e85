/*
 * Body posted to app/exam/add: the user, type name and score, the reporter, a remark, two image
 * strings, and a point date and time.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.app;

import lombok.Data;

@Data
public class LearningScoreDTO {
    private String userId;
    private String typeName;
    private Integer score;
    private String reportUserId;
    private String reportUser;
    private String remark;
    private String imges;
    private String nextImges;
    private String pointDate;
    private String pointTime;
}
