/*
 * Carries a userId, a termId and a keyword for looking up score records.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.score;

import lombok.Data;

@Data
public class ScoreRecordDTO {
    private String userId;
    private String termId;
    private String keyword;
}
