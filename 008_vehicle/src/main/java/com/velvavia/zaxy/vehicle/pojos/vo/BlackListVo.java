/*
 * Read model for tag-based listings: each row links a tag record to a user and a vehicle, with
 * area ids beside their names, an integer status, the cutoff, the removal time and reason, and the
 * operator's name.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import java.util.Date;
import lombok.Data;

/**
 * 黑名单/固转临记录
 */
@Data
public class BlackListVo {
    private String id;
    private String userId;
    private String vehicleId;
    private String tagId;
    private String carNo;
    private String name;
    private String no;
    private String phone;
    private String reason;
    private String areaIds;
    private String areaNames;
    private Integer status;
    private Date endTime;
    private Date createTime;
    private Date delTime;
    private String delReason;
    private String operationUserName;
}
