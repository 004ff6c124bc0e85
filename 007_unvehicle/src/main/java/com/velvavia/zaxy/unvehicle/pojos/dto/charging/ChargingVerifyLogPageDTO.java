/*
 * Page request over charging verify logs, filtered by department number, role and verify result,
 * with the time range given as strings.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.charging;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ChargingVerifyLogPageDTO extends PageDTO {
    private String departmentNo;
    private String roleId;
    private String verifyResult;
    private String startTime;
    private String endTime;
}
