/*
 * A user assigned to a review stage, with that user's department name added.
 */
package com.velvavia.zaxy.pojos.vo.manager.judge;

import lombok.Data;

@Data
public class JudgeUserListVo {

    private String id;

    private String recordJudgeId;

    private String userId;

    private String userName;

    private String departmentName;
}
