/*
 * Create or edit body for an incident. Only typeId is validated. Besides the incident fields, it
 * carries the review stages as a list of RecordJudgeInfoVo items.
 */
package com.velvavia.zaxy.pojos.dto.manager.record;

import com.velvavia.zaxy.pojos.vo.manager.record.RecordJudgeInfoVo;
import java.util.Date;
import java.util.List;
import javax.validation.constraints.NotEmpty;
import lombok.Data;

@Data
public class RecordEditDTO {

    private String id;

    private String title;

    @NotEmpty(message = "请选择事件类型")
    private String typeId;

    /**
     * type is a String here while IncidentRecord stores type as an Integer, so copying between the
     * two must convert the value.
     */
    private String type;

    private String status;

    private String userName;

    private String userPhone;

    private String userNo;

    private String departmentName;

    private String address;

    private String photograph;

    private String materials;

    private String remark;

    private String ext;

    private String xqName;

    private String xqNo;

    private String seriousnessLevel;

    private String seriousnessId;

    private String isOpen;

    private String indexCode;

    private String device;

    private String regionName;

    private String serviceId;

    /**
     * serviceName has no counterpart column on IncidentRecord, unlike serviceId.
     */
    private String serviceName;

    /**
     * createTime is a plain Date field on this body and does not come from DaoBase.
     */
    private Date createTime;

    private List<RecordJudgeInfoVo> recordJudgeInfo;

    private String publisherId;

    private String publisherName;
}
