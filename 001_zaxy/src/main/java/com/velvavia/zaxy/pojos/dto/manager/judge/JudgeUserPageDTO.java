/*
 * Paging query for review group members. On top of the PageDTO fields, it can be narrowed by
 * judgeId and by groupId.
 */
package com.velvavia.zaxy.pojos.dto.manager.judge;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class JudgeUserPageDTO extends PageDTO {

    private String judgeId;

    private String groupId;
}
