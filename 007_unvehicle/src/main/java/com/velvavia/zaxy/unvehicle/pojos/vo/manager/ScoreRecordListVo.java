/*
 * Extends a score record with a rule name and a study name so one list row can show both beside
 * the record's own fields. The accessors are hand-written rather than generated.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;

public class ScoreRecordListVo extends VmScoreRecord {
    private String ruleName;

    private String studyName;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getStudyName() {
        return studyName;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }
}
