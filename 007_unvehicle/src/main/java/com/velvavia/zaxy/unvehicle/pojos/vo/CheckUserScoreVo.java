/*
 * Holds a user's score check for one vehicle: the total score, plus a current and a maximum value
 * for each score part.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes the fields in declaration order, starting with score, userId and
 * vehicleId.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CheckUserScoreVo {
    //当前总分
    private Integer score;
    //用户ID
    private String userId;
    //车辆ID
    private String vehicleId;

    private Integer studyScore;

    private Integer studyMaxScore;

    private Integer dutyScore;

    private Integer dutyMaxScore;

    private Integer maxAddScore;

    private Integer maxAddMaxScore;

}
