/*
 * Maps one filing of an incident in incident_record_filing, linked through recordId. It holds the
 * file path and the text parts of the filing report.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 事件归档
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_record_filing")
public class IncidentRecordFiling extends DaoBase {

    private String recordId;

    private String filePath;

    private String report;

    private String info;

    private String instructions;

    private String title;

    private String seriousness;

    /**
     * date is a java.util.Date, unlike the string time fields on IncidentRecord.
     */
    private Date date;
}
