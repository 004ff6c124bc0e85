/*
 * One violation against a vehicle: owner, title, score and break time as a Date.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import java.util.Date;
import lombok.Data;

@Data
public class VehicleIllegalVo {
    private String id;
    private String userId;
    private String plateNo;
    private String ownerName;
    private String title;
    private Integer score;
    private Date breakTime;
}
