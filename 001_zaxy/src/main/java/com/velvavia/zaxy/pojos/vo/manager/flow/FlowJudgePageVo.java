/*
 * Page row of a review group with a user name and a Long count.
 */
package com.velvavia.zaxy.pojos.vo.manager.flow;

import lombok.Data;

@Data
public class FlowJudgePageVo {

    private String id;

    private String name;

    private String groupId;

    private String judgeId;

    private String userName;

    private Long count;
}
