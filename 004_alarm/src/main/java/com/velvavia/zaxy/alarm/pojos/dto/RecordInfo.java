package com.velvavia.zaxy.alarm.pojos.dto;

import lombok.Data;

/**
 * One progress step in the incident system's callback (recordInfo array).
 */
@Data
public class RecordInfo {
    private String id;
    private String status;
    private String date;
    private String judgeName;
    private String judgeUserName;
    private String judgeRemark;
}
