/*
 * View of an alert with its id, name, date as text, max, count and flowId.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

@Data
public class IncidentAlertAddVo {

    private String id;

    private String name;

    private String date;

    private Integer max;

    private Integer count;

    private String flowId;
}
