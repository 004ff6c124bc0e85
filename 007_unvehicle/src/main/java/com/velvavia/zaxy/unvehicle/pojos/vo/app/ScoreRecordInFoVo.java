/*
 * Detail of one score record: title, content, score, rule and study names, break and study times
 * as Strings, and image and address strings.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.app;

import lombok.Data;

@Data
public class ScoreRecordInFoVo {
    private String id;
    private String title;
    private String content;
    private Integer score;
    private String ruleName;
    private String studyName;
    private String breakTime;
    private String studyTime;
    private String imgs;
    private String address;
}
