package com.velvavia.zaxy.pojos.dto.manager.record;

import javax.validation.constraints.NotEmpty;
import lombok.Data;

/**
 * json: {title, instructions, report, process: [{title, content}]}
 */
@Data
public class RecordFilingDTO {

    @NotEmpty(message = "需要事件id")
    private String id;

    private String userId;

    @NotEmpty(message = "需要归档内容")
    private String json;
}
