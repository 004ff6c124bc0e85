/*
 * Page row of a cooperation unit: its number, name, remark, integer used flag and member count.
 */
package com.velvavia.zaxy.pojos.vo.organ.cooperation;

import lombok.Data;

@Data
public class CooperationPageVo {
    private String id;

    private String no;

    private String name;

    private String remark;

    private Integer isUsed;

    /**
     * 成员数
     */
    private Integer userCount;
}
