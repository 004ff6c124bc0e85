/*
 * Week label with its count, both held as Strings.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import lombok.Data;

@Data
public class WeekVo {
    private String week;
    private String count;
}
