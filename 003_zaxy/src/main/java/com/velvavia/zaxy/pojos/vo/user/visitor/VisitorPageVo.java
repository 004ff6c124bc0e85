/*
 * Page row of a visitor, with the start and end times of the visit as strings.
 */
package com.velvavia.zaxy.pojos.vo.user.visitor;

import lombok.Data;

@Data
public class VisitorPageVo {
    private String id;

    private String name;

    private String sex;

    private String phone;

    private String startTime;

    private String endTime;
}
