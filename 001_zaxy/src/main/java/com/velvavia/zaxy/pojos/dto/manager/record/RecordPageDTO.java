/*
 * Paging filter for incident lists that adds optional filters to PageDTO. No field is validated.
 */
package com.velvavia.zaxy.pojos.dto.manager.record;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * incidentType filters ir.type, typeIncident irt.type; mode 0/1 = newer/older than modeTime
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class RecordPageDTO extends PageDTO {

    private String status;

    private String flowId;

    private String groupId;

    private String typeId;

    /**
     * level and newLevel are Integers, so a filter the client leaves out arrives as null rather
     * than 0.
     */
    private Integer level;

    /**
     * startTime, endTime, modeTime and newTime are strings, so their format is checked only where
     * they are parsed.
     */
    private String startTime;

    private String endTime;

    private String campusName;

    private String departmentName;

    private String sex;

    private String gradeLevel;

    private String roleName;

    private String seriousnessLevel;

    private String seriousnessId;

    private String incidentType;

    private String typeIncident;

    private String isNeTypeIncident;

    private String device;

    private String handleName;

    private String regionName;

    private String address;

    private String xqNo;

    private String typeLevelName;

    private String mode;

    private String modeTime;

    private String newTime;

    private Integer newLevel;
}
