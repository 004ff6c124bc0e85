/*
 * Plain bean that carries two strings, a number and its range, through hand-written getters and
 * setters.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

public class NoRangeVo {
    private String no;

    private String range;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
