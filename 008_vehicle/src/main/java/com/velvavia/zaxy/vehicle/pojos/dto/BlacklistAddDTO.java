package com.velvavia.zaxy.vehicle.pojos.dto;

import java.util.Date;
import lombok.Data;

/**
 * 拉黑: by user (userId + name) or by plate
 */
@Data
public class BlacklistAddDTO {
    private String userId;
    private String name;
    private String carNo;
    private String reason;
    private Date endTime;
    private String areaIds;
}
