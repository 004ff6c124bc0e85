/*
 * Lottery details combined with per-user application fields. The lottery part holds title, type,
 * start, end and result Dates, limit and applicant count; the user part holds apply status, the
 * canApply flag, apply time and judge status.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.app;

import java.util.Date;
import lombok.Data;

@Data
public class LotteryInfoVO {
    private String id;
    private String title;
    private String type;
    private Date startTime;
    private Date endTime;
    private Date resultTime;
    private Integer limit;
    private Integer applyCount;
    private Integer applyStatus;
    private Integer canApply;
    private String lotteryStatus;
    private Date applyTime;
    private String judgeStatus;
}
