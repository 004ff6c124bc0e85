/*
 * Holds an old and new plate number without validation constraints; both setters upper-case input
 * and pass null through.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class UpdatePlateNoDTO {
    private String oldPlateNo;
    private String PlateNo;

    /**
     * 车牌号自动转大写
     *
     * @param PlateNo
     */
    public void setPlateNo(String PlateNo) {
        // Upper-cases using the default locale, so "ab123" becomes "AB123".
        this.PlateNo = PlateNo != null ? PlateNo.toUpperCase() : null;
    }

    /**
     * 车牌号自动转大写
     *
     * @param oldPlateNo
     */
    public void setOldPlateNo(String oldPlateNo) {
        this.oldPlateNo = oldPlateNo != null ? oldPlateNo.toUpperCase() : null;
    }
}
