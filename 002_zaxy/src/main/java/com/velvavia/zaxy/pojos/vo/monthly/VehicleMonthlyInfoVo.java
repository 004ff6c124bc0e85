/*
 * Carries two plain strings with no validation.
 */
package com.velvavia.zaxy.pojos.vo.monthly;

import lombok.Data;

@Data
public class VehicleMonthlyInfoVo {
    private String periodTime; //最后产生记录时间
    private String parkId;  //场站id
}
