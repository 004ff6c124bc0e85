/*
 * Extends VmScoreRecord, inheriting its fields and accessors, and adds a required plate number and
 * an optional score rule id.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.score;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;

import javax.validation.constraints.NotEmpty;

/**
 * @description 违规扣分
 */

public class ScoreReduceDTO extends VmScoreRecord {

    @NotEmpty(message = "请上传车牌号")
    private String plateNo;

    /**
     * This field has no constraint, so it may be null, and nothing here checks that the id refers
     * to an existing rule.
     */
    private String scoreRuleId;

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getScoreRuleId() {
        return scoreRuleId;
    }

    public void setScoreRuleId(String scoreRuleId) {
        this.scoreRuleId = scoreRuleId;
    }
}
