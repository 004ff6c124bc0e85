package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRule;

import lombok.Data;

/**
 * @Description 评分规则扩展VO
 */
@Data
public class VmScoreRuleVo extends VmScoreRule {
    /**
     * 车辆类型名称
     */
    private String vehicleTypeName;
}
