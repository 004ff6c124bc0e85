/*
 * A plain pair of a number and its name.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

@Data
public class NoNameVo {
    private String no;

    private String name;
}
