/*
 * Response row for violation statistics: one organisation or role, with counts of people,
 * vehicles, e-bike violations and blacklist hits, and a per-type breakdown; Lombok @Data generates
 * its accessors.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import java.util.List;

import lombok.Data;

@Data
public class ViolationStatsRowVo {
    /**
     * Defaults to false so ordinary rows need not set it; a true value marks the row as a summary
     * or total row.
     */
    private Boolean isSummary = false;

    private Integer organType;
    private String organTypeName;
    private String organNo;
    private String organName;
    private String roleId;
    private String roleName;
    private Integer personCount;
    private Integer vehicleCount;
    private Integer eBikeViolationTotal;
    private Integer blacklistPersonCount;
    private Integer noPassViolationCount;
    private Integer noPassInBlacklistCount;
    private List<ViolationTypeCountVo> violationTypeCounts;
}
