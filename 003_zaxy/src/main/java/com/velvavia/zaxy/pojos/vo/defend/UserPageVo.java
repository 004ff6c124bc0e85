/*
 * One row of the defend user page: the record id, the linked user's fields, and department and job
 * each given as both key and name.
 */
package com.velvavia.zaxy.pojos.vo.defend;

import lombok.Data;

@Data
public class UserPageVo {
    private String id;

    private String userId;

    private String no;

    private String name;

    private String sex;

    private String phone;

    private String idcard;

    private String avatar;

    private String departmentNo;

    private String departmentName;

    private String jobId;

    private String jobName;
}
