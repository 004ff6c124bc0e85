/*
 * Generic result row that pairs a name with an Integer count.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

@Data
public class NameAndNumVo {

    private String name;

    private Integer num;
}
