/*
 * Lottery row for paged lists holding title, type, status, start, end and result Dates, and a
 * limit.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.app;

import java.util.Date;
import lombok.Data;

@Data
public class VmLotteryPageVo {
    private String id;
    private String title;
    private String type;
    private String status;
    private Date startTime;
    private Date endTime;
    private Date resultTime;
    private Integer limit;
}
