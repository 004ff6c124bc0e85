/*
 * Lottery row for management lists that adds applyCount; unlike VmLotteryPageVo, resultTime is a
 * String here while start and end stay Dates.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import java.util.Date;
import lombok.Data;

@Data
public class VmLotteryManagePageVo {
    private String id;
    private String title;
    private String type;
    private String status;
    private Date startTime;
    private Date endTime;
    private String resultTime;
    private Integer limit;
    private Integer applyCount;
}
