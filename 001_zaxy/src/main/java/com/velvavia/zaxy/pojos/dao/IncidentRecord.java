/*
 * Maps one incident in incident_record: its status, flow and type, the reporter, the party's
 * profile, the place and camera details, and the handling and filing results. Lombok generates the
 * accessors, and equality also includes the DaoBase fields. Most columns are plain strings, so
 * values such as disposalTime, isOpen and isCamera are kept as text rather than as dates or
 * booleans.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 事件 (incident record, alias ir)
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_record")
public class IncidentRecord extends DaoBase {

    private String status;

    private String flowId;

    private String typeId;

    /**
     * type is an Integer here but a String in RecordEditDTO and ExportRecordListVo, so values
     * moving between them do not match by type.
     */
    private Integer type;

    private Integer level;

    private String title;

    private String ext;

    private String photograph;

    private String publisherId;

    private String publisherName;

    private String serviceId;

    private String departmentName;

    private String campusName;

    private String sex;

    private String roleName;

    private String grade;

    private String gradeLevel;

    private String majorName;

    private String className;

    private String userName;

    private String userPhone;

    private String address;

    private String handleName;

    private String handleId;

    private String handlePicture;

    /**
     * spendHour is a whole number of hours, so any fraction of an hour cannot be stored.
     */
    private Integer spendHour;

    private String gdUserId;

    private String gdUserName;

    private String xqName;

    private String xqNo;

    private String seriousnessLevel;

    private String seriousnessId;

    private String seriousnessRemark;

    private String remark;

    private String materials;

    private String isOpen;

    private String userNo;

    private String isCamera;

    private String plateNo;

    private String device;

    private String vehicle;

    private String indexCode;

    private String regionName;

    private String users;

    private String typeLevelName;

    private String disposalTime;
}
