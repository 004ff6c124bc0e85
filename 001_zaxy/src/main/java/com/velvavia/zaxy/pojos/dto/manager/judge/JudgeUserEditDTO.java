/*
 * Edit body that adds users to a review group. userId is a list, and @NotEmpty rejects both a null
 * list and an empty one.
 */
package com.velvavia.zaxy.pojos.dto.manager.judge;

import java.util.List;
import javax.validation.constraints.NotEmpty;
import lombok.Data;

@Data
public class JudgeUserEditDTO {

    private String id;

    @NotEmpty(message = "请选择审核组")
    private String judgeId;

    @NotEmpty(message = "请选择人员")
    private List<String> userId;

    private String remark;
}
