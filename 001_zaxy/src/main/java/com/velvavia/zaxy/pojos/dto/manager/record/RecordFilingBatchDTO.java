/*
 * Batch filing request: a non-empty list of incident ids, with a single user id and a single
 * seriousness value for the batch.
 */
package com.velvavia.zaxy.pojos.dto.manager.record;

import java.util.List;
import javax.validation.constraints.NotEmpty;
import lombok.Data;

@Data
public class RecordFilingBatchDTO {

    @NotEmpty(message = "请选择事件")
    private List<String> id;

    private String userId;

    private String seriousness;
}
