/*
 * Carries a plate-number change for one or more record ids, with old and new plates and a remark;
 * validation rejects any null or empty field.
 */
package com.velvavia.zaxy.pojos.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class PlateUpdateNoDTO {
    @NotEmpty(message = "需要id")
    private List<String> id;
    @NotEmpty(message = "需要输入新车牌号")
    private String plateNo;
    @NotEmpty(message = "请输入旧车牌号")
    private String oldPlateNo;
    @NotEmpty(message = "需要输入变更说明")
    private String updateRemark;

    /**
     * 车牌号自动转大写
     *
     * @param plateNo
     */
    public void setPlateNo(String plateNo) {
        // Lombok keeps this setter, so "ab123" is stored as "AB123"; null stays null.
        this.plateNo = plateNo != null ? plateNo.toUpperCase() : null;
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
