/*
 * Edit body for a review group. Only name is required; groupId is optional.
 */
package com.velvavia.zaxy.pojos.dto.manager.judge;

import javax.validation.constraints.NotEmpty;
import lombok.Data;

@Data
public class JudgeEditDTO {

    private String id;

    @NotEmpty(message = "请输入审核组名称")
    private String name;

    private String groupId;
}
