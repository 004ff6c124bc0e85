/*
 * Marks a plate record as used at a park; usedTime is optional and may be null.
 */
package com.velvavia.zaxy.pojos.dto;

import java.util.Date;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class PlateUsedDTO {
    @NotEmpty(message="请选择一个记录")
    private String plateId;
    @NotEmpty(message="请选择使用场地")
    private String usedPark;
    private Date usedTime;


}
