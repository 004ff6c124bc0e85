package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

/**
 * Id and name of a row (role group, judge user, service …).
 */
@Data
public class IdNameVo {

    private String id;

    private String name;

    private String judgeId;

    private String departmentName;
}
