/*
 * Maps one row of the incident_judge_level table, which links a judge id to its parent judge id,
 * through MyBatis-Plus table and column annotations on top of DaoBase. The accessors are plain,
 * and equals, canEqual and hashCode together give value semantics that first defer to DaoBase's
 * own equality and hash and then add the two ids.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

@TableName("incident_judge_level")
public class IncidentJudgeLevel extends DaoBase {

    /**
     * 父级id
     */
    @TableField("parent_judge_id")
    private String parentJudgeId;

    /**
     * judge id
     */
    @TableField("judge_id")
    private String judgeId;

    public String getParentJudgeId() {
        return this.parentJudgeId;
    }

    public String getJudgeId() {
        return this.judgeId;
    }

    public void setParentJudgeId(final String parentJudgeId) {
        this.parentJudgeId = parentJudgeId;
    }

    public void setJudgeId(final String judgeId) {
        this.judgeId = judgeId;
    }

    public String toString() {
        return "IncidentJudgeLevel(parentJudgeId=" + this.getParentJudgeId() + ", judgeId=" + this.getJudgeId() + ")";
    }

    /**
     * Equal only when the other object is an IncidentJudgeLevel that accepts this one through
     * canEqual, DaoBase's equals agrees, and both ids match, where a null id matches only another
     * null.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof IncidentJudgeLevel)) {
            return false;
        } else {
            IncidentJudgeLevel other = (IncidentJudgeLevel)o;
            // Asking the other object keeps equality symmetric, so a subclass that narrows
            // canEqual refuses a match in both directions.
            if (!other.canEqual(this)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                Object this$parentJudgeId = this.getParentJudgeId();
                Object other$parentJudgeId = other.getParentJudgeId();
                if (this$parentJudgeId == null) {
                    if (other$parentJudgeId != null) {
                        return false;
                    }
                } else if (!this$parentJudgeId.equals(other$parentJudgeId)) {
                    return false;
                }

                Object this$judgeId = this.getJudgeId();
                Object other$judgeId = other.getJudgeId();
                if (this$judgeId == null) {
                    if (other$judgeId != null) {
                        return false;
                    }
                } else if (!this$judgeId.equals(other$judgeId)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * A subclass that adds fields should override this to require its own type, or equals would
     * match it against a plain instance.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof IncidentJudgeLevel;
    }

    /**
     * Starts from DaoBase's hash and folds in each id with multiplier 59, using 43 for a null id;
     * with a super hash of 1 and both ids null this gives 1*59+43=102, then 102*59+43=6061.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = super.hashCode();
        Object $parentJudgeId = this.getParentJudgeId();
        result = result * 59 + ($parentJudgeId == null ? 43 : $parentJudgeId.hashCode());
        Object $judgeId = this.getJudgeId();
        result = result * 59 + ($judgeId == null ? 43 : $judgeId.hashCode());
        return result;
    }
}
