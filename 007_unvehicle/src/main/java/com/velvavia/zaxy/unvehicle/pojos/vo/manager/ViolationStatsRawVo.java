/*
 * Flat row of violation statistics for one organization and role. It pairs the headcount and
 * vehicle count with e-bike violations, blacklisted people and violations by people who did not
 * pass. Its Integer counts stay null when no value is set.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import lombok.Data;

@Data
public class ViolationStatsRawVo {
    /**
     * 机构类型
     */
    private Integer organType;
    /**
     * 机构编号
     */
    private String organNo;
    /**
     * 机构名称
     */
    private String organName;
    /**
     * 角色ID
     */
    private String roleId;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 总人数
     */
    private Integer personCount;
    /**
     * 车辆数量
     */
    private Integer vehicleCount;
    /**
     * 电动车违法
     */
    private Integer eBikeViolationTotal;
    /**
     * 黑名单中人员
     */
    private Integer blacklistPersonCount;
    /**
     * 未通过人员违法次数
     */
    private Integer noPassViolationCount;
    /**
     * 未通过且在黑名单中的人员
     */
    private Integer noPassInBlacklistCount;
}
