/*
 * Vehicle view with owner and card details; reduceScore and studyScore are primitive ints, so they
 * read 0 when they are never set.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

@Data
public class VehicleInFoVo {
    private String id;
    private String userId;
    private String plateNo;
    private String ownerName;
    private String ownerPhone;
    private String status;
    private String vehicleCardNo;
    private String no;
    private String name;
    private int reduceScore;
    private int studyScore;
}
