/*
 * One time-slot string together with its remaining count.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

@Data
public class TimeVo {
    private String time;
    private Integer leftCount;
}
