/*
 * Score, study score, maximum reducible score and a title.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.app;

import lombok.Data;

@Data
public class UserScoreInFoVo {
    private Integer score;
    private Integer studyScore;
    private Integer maxReduceScore;
    private String title;
}
