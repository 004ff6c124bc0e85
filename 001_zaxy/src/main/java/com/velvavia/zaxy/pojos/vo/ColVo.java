/*
 * Holds a column's name, value and width.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

@Data
public class ColVo {

    private String colName;

    private String colValue;

    private Integer width;

    public ColVo(String colName, String colValue, Integer width) {
        this.colName = colName;
        this.colValue = colValue;
        this.width = width;
    }
}
