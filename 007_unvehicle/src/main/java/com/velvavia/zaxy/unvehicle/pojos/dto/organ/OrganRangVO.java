/*
 * Plain holder of two strings, no and range, with no validation annotations and no derived state,
 * so either may be null.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.organ;

/**
 * @description 组织排列
 */

public class OrganRangVO {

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
