/*
 * Plain holder of two strings, organNo and range, with getters and setters; range is stored as
 * text and never parsed here.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.app;

public class OrganNoVo {
    private String organNo;
    private String range;

    public String getOrganNo() {
        return organNo;
    }

    public void setOrganNo(String organNo) {
        this.organNo = organNo;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
