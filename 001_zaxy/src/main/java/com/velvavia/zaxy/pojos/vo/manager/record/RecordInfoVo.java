/*
 * Extends RecordPageVo with grade, class and sex strings, judge ids, three flags, judge entries
 * and filing text; equality also covers inherited fields.
 */
package com.velvavia.zaxy.pojos.vo.manager.record;

import cn.hutool.core.date.DateTime;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@EqualsAndHashCode(callSuper = true)
@Data
public class RecordInfoVo extends RecordPageVo {

    private String grade;

    private String className;

    private String sex;

    private String currentJudge;

    private String currentJudgeId;

    private String judgeId;

    /**
     * Each of these three flags starts at 0 rather than null until a setter changes it.
     */
    private Integer isSb = 0;

    private Integer isPf = 0;

    private Integer isCz = 0;

    private List<RecordJudgeInfoVo> recordJudgeInfo;

    private String seriousness;

    private String instructions;

    private String filingTitle;

    private String report;

    private DateTime filingDate;

    private String disposalTime;

}
