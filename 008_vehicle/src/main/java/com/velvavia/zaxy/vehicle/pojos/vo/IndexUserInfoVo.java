/*
 * Home page summary for one user: identity, role, department and campus, plus counts of vehicles
 * and breaks, total and current score, and an integer isRead flag.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import lombok.Data;

/**
 * 首页用户信息
 */
@Data
public class IndexUserInfoVo {
    private String id;
    private String name;
    private String no;
    private String phone;
    private String roleId;
    private String roleName;
    private String departmentNo;
    private String departmentName;
    private String campusNo;
    private Integer carCount;
    private Integer allScore;
    private Integer currentScore;
    private Integer isRead;
    private Integer breakCount;
    private Integer breakSumScore;
    private Integer trafficBreakCount;
}
