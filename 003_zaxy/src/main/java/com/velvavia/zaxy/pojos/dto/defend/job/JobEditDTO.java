/*
 * Job edit payload: validation requires a non-empty name; id and remark are optional.
 */
package com.velvavia.zaxy.pojos.dto.defend.job;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class JobEditDTO {
    private String id;

    @NotEmpty(message = "请输入岗位名称")
    private String name;

    private String remark;
}
