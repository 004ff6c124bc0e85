/*
 * Visitor paging query that adds start and end times, both kept as unparsed strings.
 */
package com.velvavia.zaxy.pojos.dto.user.visitor;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class VisitorPageDTO extends PageDTO {
    private String startTime;

    private String endTime;
}
