/*
 * Edit body for one review group step inside a flow. flowId and judgeId must be non-empty and type
 * must be non-null, while userId and level are optional.
 */
package com.velvavia.zaxy.pojos.dto.manager.flow;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;
import lombok.Data;

@Data
public class JudgeEditDTO {

    private String id;

    @NotEmpty(message = "需要流程id")
    private String flowId;

    @NotEmpty(message = "请选择审核组")
    private String judgeId;

    private String userId;

    @NotNull(message = "请选择类型")
    private Integer type;

    private Integer level;
}
