/*
 * Holds a Double y, a String x, and a title with colour strings.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

@Data
public class PoliceTopicVo {

    private Double y;
    private String x;
    private String title;//类型名称
    private String col;//颜色
    private String titleCol;
}
