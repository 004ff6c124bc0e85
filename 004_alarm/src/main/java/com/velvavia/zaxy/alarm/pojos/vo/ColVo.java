/*
 * Carries one column for a table or chart: its key name, its display value and an optional width.
 */
package com.velvavia.zaxy.alarm.pojos.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class ColVo {
    // 列名
    private String colName;
    // 列值
    private String colValue;
    // 宽度
    private Integer width;

    /**
     * Width stays null with this constructor; the three-argument form below sets it too.
     */
    public ColVo(String colName, String colValue) {
        this.colName = colName;
        this.colValue = colValue;
    }

    public ColVo(String colName, String colValue, Integer width) {
        this.colName = colName;
        this.colValue = colValue;
        this.width = width;
    }
}
