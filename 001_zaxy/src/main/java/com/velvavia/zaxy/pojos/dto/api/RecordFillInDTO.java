/*
 * Holds the details of one filled-in record: reporter, location, type and seriousness,
 * attachments, callback data, judgement fields and distribution targets. Five fields carry
 * @NotEmpty and are checked only when a validator runs, for example on a @Valid parameter.
 */
package com.velvavia.zaxy.pojos.dto.api;

import com.velvavia.zaxy.pojos.dto.manager.record.ManagerReportDistributeDTO;

import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString over every field, including the nested
 * distribution object.
 */
@Data
public class RecordFillInDTO {
    private Date createTime;
    private String userName;
    private String userPhone;
    private String departmentName;
    private String xqName;
    private String xqNo;
    @NotEmpty(message = "事件说明")
    private String title;
    private String typeNo;
    private String seriousnessLevel;
    private String seriousnessId;
    private String ext;
    private String remark;
    private String address;
    private String photograph;
    private String materials;
    @NotEmpty(message = "需要填写人id")
    private String publisherId;
    @NotEmpty(message = "需要填写人名称")
    private String publisherName;
    private String flowNo;
    @NotEmpty(message = "回调路径")
    private String callbackPath;
    @NotEmpty(message = "需要来源id")
    private String sourceId;


    private String isOpen;
    private String userNo;
    private String serviceId;
    private String serviceName;
    private String isCamera;
    private String plateNo;
    private String device;
    private String vehicle;
    private String indexCode;
    private String grade;
    private String majorName;
    private String regionName;

    private String users;
    private String type;
    private String typeLevelName;


    /** 判定内容 */
    private String judgeRemark;
    /** 判定结果 */
    private String judgeStatus;
    /** 分配ids */
    private List<String> distributionIds;

    private ManagerReportDistributeDTO distributeDTO;

}
