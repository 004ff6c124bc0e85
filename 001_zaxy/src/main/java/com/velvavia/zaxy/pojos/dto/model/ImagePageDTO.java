/*
 * Paging query for saved charts, narrowed by statistic column and by the startTime and entTime
 * strings.
 */
package com.velvavia.zaxy.pojos.dto.model;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class ImagePageDTO extends PageDTO {

    private String col;

    private String startTime;

    private String entTime;
}
