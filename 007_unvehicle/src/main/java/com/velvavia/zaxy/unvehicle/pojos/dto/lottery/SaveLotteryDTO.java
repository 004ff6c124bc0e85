/*
 * Carries VmLottery's title, type, times and limit plus a vehicleTypeId, which VmLottery itself
 * has no field for.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.lottery;

import java.util.Date;
import lombok.Data;

@Data
public class SaveLotteryDTO {
    private String id;
    private String type;
    private String vehicleTypeId;
    private String title;
    private Date startTime;
    private Date endTime;
    private Date resultTime;
    private Integer limit;
}
