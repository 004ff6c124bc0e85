package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;
import lombok.Data;

/**
 * turns a second-level alert into an incident; the fields besides id go into RecordEditDTO
 */
@Data
public class alertUpdateDTO {

    @NotEmpty(message = "需要预警id")
    private String id;

    @NotEmpty(message = "请选择事件类型")
    private String typeId;

    private String title;

    private String remark;

    private String address;

    private String photograph;
}
