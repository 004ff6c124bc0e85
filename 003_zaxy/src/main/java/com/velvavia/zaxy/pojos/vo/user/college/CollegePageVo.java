/*
 * Page row of a college user, listing the organizations it manages both as numbers and by name.
 */
package com.velvavia.zaxy.pojos.vo.user.college;

import lombok.Data;

@Data
public class CollegePageVo {
    private String id;

    private String no;

    private String name;

    private String phone;

    /**
     * 管理的组织编号，逗号分隔
     */
    private String organNo;

    private String organName;
}
