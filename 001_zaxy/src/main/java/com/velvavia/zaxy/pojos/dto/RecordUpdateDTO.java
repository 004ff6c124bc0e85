/*
 * Request body that pairs an incident id with a chosen plan flow id. Both fields fail validation
 * when null or empty.
 */
package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;
import lombok.Data;

@Data
public class RecordUpdateDTO {

    @NotEmpty(message = "需要事件id")
    private String id;

    @NotEmpty(message = "请选择预案")
    private String flowId;
}
