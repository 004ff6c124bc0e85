/*
 * userId picks the credited user. score is a primitive int, so an absent score reads as 0, never
 * null.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 学习加分
 */
@Data
public class LearningScoreDTO {
    private String userId;
    private String userName;
    private String typeName;
    private int score;
    private String imges;
    private String nextImges;
    private String pointDate;
    private String pointTime;
}
