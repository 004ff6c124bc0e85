package com.velvavia.zaxy.vehicle.pojos.vo;

import lombok.Data;

import java.util.List;

/**
 * 电动自行车统计 - 分页返回对象
 * 每条记录按 机构类型 → 机构名称 → 人员类型 汇总。
 */
@Data
public class EbikeStatsPageVo {

    // ==================== 汇总维度 ====================

    /** 机构类型 */
    private String orgType;
    /** 机构名称 */
    private String orgName;
    /** 人员类型 */
    private String personType;

    // ==================== 数量指标 ====================

    /** 人员数量 */
    private Integer personCount;
    /** 机动车数量 */
    private Integer vehicleCount;
    /** 黑名单人数 */
    private Integer blacklistPersons;
    /** 违章总次数 */
    private Integer totalViolationTimes;
    /** 违章总人数 */
    private Integer totalViolationPersons;
    /** 超速合并次数 */
    private Integer speedMergeTimes;
    /** 超速合并人数 */
    private Integer speedMergePersons;

    // ==================== 按违章类型汇总 ====================

    /** 该行按违章类型汇总列表 */
    private List<ViolationTypeStat> typeStats;

    // ==================== 内部类：违章类型汇总 ====================

    @Data
    public static class ViolationTypeStat {
        /** 类型编码 */
        private String itemId;
        /** 类型名称 */
        private String itemName;
        /** 该类型违章次数 */
        private Integer times;
        /** 该类型违章人数 */
        private Integer persons;
    }
}
