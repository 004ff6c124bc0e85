/*
 * Extends an alarm record with display fields for one detail view: the person's department, class,
 * sex, avatar and remark, blacklist and prior-record flags, plus the full record list and the
 * callback progress entries.
 */
package com.velvavia.zaxy.alarm.pojos.vo;

import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmCallback;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyAlarmRecord;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RecordInfoVo extends ZaxyAlarmRecord {
    private String departmentName;
    private String className;
    private String sex;
    private Boolean hasRecord;
    private String lastDisposeName;
    private String avatar;
    private String remark;
    private Boolean inBlack;
    // 所有报警记录
    private List<ZaxyAlarmRecord> list;
    // 实时进展（警务通回调）
    private List<ZaxyAlarmCallback> processList;
}
