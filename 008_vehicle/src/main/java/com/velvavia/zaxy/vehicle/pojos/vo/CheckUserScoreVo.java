/*
 * Bundles user and vehicle ids with three integer scores: score, studyScore, studyMaxScore.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import lombok.Data;

@Data
public class CheckUserScoreVo {
    private Integer score;
    private String userId;
    private String vehicleId;
    private Integer studyScore;
    private Integer studyMaxScore;
}
