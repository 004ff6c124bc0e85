/*
 * Request for an incident's filing report: the required incident id with an optional seriousness
 * and user name.
 */
package com.velvavia.zaxy.pojos.dto.manager.record;

import javax.validation.constraints.NotEmpty;
import lombok.Data;

@Data
public class FilingReportDTO {

    @NotEmpty(message = "需要事件id")
    private String id;

    private String seriousness;

    private String userName;
}
