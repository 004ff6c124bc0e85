/*
 * Home-page user profile that gathers identity, avatar, school placement (campus, department,
 * major, class and grade as number/name pairs) and score, vehicle and violation counters. Apart
 * from one field, the counters are Integer, so a counter that is never set stays null.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

@Data
public class IndexUserInfoVo {
    private String id;
    private String name;
    private String no;
    private String phone;
    private String roleId;
    private String roleName;
    private String sex;
    private String avatar;
    private String idcard;
    private String grade;
    private String campusNo;
    private String campusName;
    private String departmentNo;
    private String departmentName;
    private String majorNo;
    private String majorName;
    private String classNo;
    private String className;
    private Integer vehicleNum;
    private Integer termScore;
    private Integer score;
    private String scoreStatus;
    private Integer isRead;
    private Integer breakCount;
    private Integer breakSumScore;
    /**
     * Primitive int, unlike the Integer counters above, so it reads 0 rather than null when never
     * set.
     */
    private int trafficBreakCount;
}
