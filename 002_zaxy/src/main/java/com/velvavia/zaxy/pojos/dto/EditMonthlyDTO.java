/*
 * Carries a required plate number, stored upper-cased.
 */
package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class EditMonthlyDTO {

    /**车牌号*/
    @NotEmpty(message = "需要车牌号")
    private String plateNo;

    /**
     * Replaces the Lombok setter, e.g. "ab123" becomes "AB123"; null stays null.
     */
    public void setPlateNo(String plateNo){
        this.plateNo = plateNo!=null?plateNo.toUpperCase():null;
    }
}
