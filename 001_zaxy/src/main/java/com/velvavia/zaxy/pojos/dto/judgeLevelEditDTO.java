/*
 * Carries an id, a parentJudgeId and a judgeId, none of which is validated.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

@Data
public class judgeLevelEditDTO {

    private String id;

    private String parentJudgeId;

    private String judgeId;
}
