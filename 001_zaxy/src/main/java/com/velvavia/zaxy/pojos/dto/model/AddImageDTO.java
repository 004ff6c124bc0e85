/*
 * Saves a chart. The statistic column is required; the title and start time are optional.
 */
package com.velvavia.zaxy.pojos.dto.model;

import javax.validation.constraints.NotEmpty;
import lombok.Data;

@Data
public class AddImageDTO {

    @NotEmpty(message = "需要统计列")
    private String col;

    private String title;

    private String startTime;
}
