/*
 * Page row of a review group member, with the group's name and groupId joined onto the member row.
 */
package com.velvavia.zaxy.pojos.vo.manager.judge;

import lombok.Data;

@Data
public class JudgeUserPageVo {

    private String id;

    private String judgeId;

    private String judgeName;

    private String groupId;

    private String userId;

    private String userName;

    private String remark;
}
