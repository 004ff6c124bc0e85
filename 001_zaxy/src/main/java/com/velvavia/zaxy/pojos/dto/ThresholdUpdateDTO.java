/*
 * Request body for re-pointing a record to an event type; the id, type id and type name are each
 * rejected when null or empty.
 */
package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class ThresholdUpdateDTO {

    @NotEmpty(message = "需要id")
    private String id;

    @NotEmpty(message = "指向事件类型id")
    private String zxTypeId;

    @NotEmpty(message = "指向事件类型名称")
    private String zxTypeName;
}
