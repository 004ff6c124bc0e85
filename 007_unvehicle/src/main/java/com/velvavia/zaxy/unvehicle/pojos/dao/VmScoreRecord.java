/*
 * Maps a vm_score_record row: one score entry for a user, with optional vehicle and term ids, its
 * source and sourceId, title, content and Integer score, the reporter, images and address, the re
 * fields, an examine remark, and the audit status, auditor and audit time, plus a recordType and
 * dataId.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_score_record")
public class VmScoreRecord extends DaoBase {
    private String userId;
    private String vehicleId;
    private String source;
    private String sourceId;
    private String title;
    private String content;
    private Integer score;
    private String termId;
    private Date breakTime;
    private String studyTime;
    private String reportUserId;
    private String reportUser;
    private String remark;
    private String imgs;
    private String otherImages;
    private String address;
    private String reStatus;
    private String reContent;
    private String reImages;
    private String examineRemark;
    private String auditStatus;
    private String auditRemark;
    private String auditUserId;
    private String auditUserName;
    private Date auditTime;
    private Integer recordType;
    private String dataId;
    private String userXm;
}
