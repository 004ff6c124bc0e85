/*
 * Page row of one review step in a flow. It adds judgeName and userName to the flowId, judgeId,
 * userId, type and level columns.
 */
package com.velvavia.zaxy.pojos.vo.manager.flow;

import lombok.Data;

@Data
public class JudgePageVo {

    private String id;

    private String flowId;

    private String judgeId;

    private String judgeName;

    private String userId;

    private String userName;

    private Integer type;

    private Integer level;
}
