/*
 * Pairs a status string with its integer count.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

@Data
public class StatusCountVo {
    private String status;
    private Integer count;
}
