/*
 * Maps one weekly safety report in incident_week_report: week and year as text, the covered start
 * and end as Dates, the creator, and the stored file path.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 校园安全周报
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_week_report")
public class IncidentWeekReport extends DaoBase {

    private String week;

    private String year;

    private Date startTime;

    private Date endTime;

    private String createId;

    private String createName;

    private String path;
}
