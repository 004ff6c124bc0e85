/*
 * Page item that adds owner and department fields to the stored pass record; its equality and hash
 * code also compare the inherited record fields.
 */
package com.velvavia.zaxy.jxs.pojos.vo;

import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeMonitoringRecord;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class MonitoringRecordPageVo extends ZjsuModeMonitoringRecord {

    private String ownerName;

    private String ownerPhone;

    private String no;

    private String departmentName;

    private String departmentNo;

}
