/*
 * Carries a term's name, start and end times, its score, studyReduceMax, dutyScore and maxAddScore
 * values, an autoRepeat flag, and a card colour and prefix.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.term;

import java.util.Date;
import lombok.Data;

@Data
public class SaveTermDTO {
    private String id;
    private String name;
    private Date startTime;
    private Date endTime;
    private Integer score;
    private Integer studyReduceMax;
    private Integer dutyScore;
    private Integer maxAddScore;
    private Integer autoRepeat;
    private String cardColor;
    private String cardPrefix;
}
