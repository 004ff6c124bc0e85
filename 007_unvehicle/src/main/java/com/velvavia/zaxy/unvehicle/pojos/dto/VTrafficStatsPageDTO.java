/*
 * Page request filtered by snapAddress and source, with the time range given as start and end
 * strings.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class VTrafficStatsPageDTO extends PageDTO {
    private String snapAddress;
    private String source;
    private String startTime;
    private String endTime;
}
