/*
 * Holds a token with a department number and name; Lombok generates accessors, equality and
 * toString.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class XybLoginVo {
    private String tokenBean;
    private String departmentNo;
    private String departmentName;
}
