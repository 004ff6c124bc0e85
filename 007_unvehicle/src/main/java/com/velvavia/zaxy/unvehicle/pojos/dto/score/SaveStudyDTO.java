/*
 * Carries the VmScoreStudy fields except read, with an id for the item.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.score;

import lombok.Data;

@Data
public class SaveStudyDTO {
    private String id;
    private String name;
    private Integer type;
    private Integer score;
    private String video;
    private String content;
}
