/*
 * One review stage as shown on an incident: status, remark, group and user names, a text date, and
 * the names of the assigned users.
 */
package com.velvavia.zaxy.pojos.vo.manager.record;

import java.util.List;
import lombok.Data;

@Data
public class RecordJudgeInfoVo {

    private String id;

    private String recordId;

    private String status;

    private String judgeRemark;

    private String judgeName;

    private String judgeUserName;

    private String date;

    private List<String> userList;
}
