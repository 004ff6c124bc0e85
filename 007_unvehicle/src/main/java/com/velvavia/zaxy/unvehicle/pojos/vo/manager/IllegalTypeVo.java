/*
 * Pairs a name with an integer count.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import lombok.Data;

@Data
public class IllegalTypeVo {
    private String name;
    private Integer count;
}
