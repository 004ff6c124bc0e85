package com.velvavia.zaxy.vehicle.pojos.vo;

import lombok.Data;

/**
 * @description: 积分明细VO
 */

@Data
public class UserScoreDetailVo {

    /**
     * 当前积分
     */
    private Integer currentScore;

    /**
     * 违章总次数
     */
    private Integer allCount;

    /**
     * 下次清理时间
     */
    private String nextTerm;

    /**
     * 目前时间
     */
    private String currentTime;
}
