/*
 * Pairs a name with a time and a result, all three as strings.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

@Data
public class NameAndTimeVo {

    private String name;

    private String time;

    private String result;
}
