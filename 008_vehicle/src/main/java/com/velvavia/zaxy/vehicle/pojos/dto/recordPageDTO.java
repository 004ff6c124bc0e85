/*
 * Score record page query: paging fields plus user, source and a time window, all strings; equals
 * and hashCode cover the inherited fields too.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 违章记录分页 (source: rule item id)
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class recordPageDTO extends PageDTO {
    private String userId;
    private String source;
    private String startTime;
    private String endTime;
}
