/*
 * Carries one prompt configuration: which prompt type it covers, the inclusive score band it
 * applies to, the verify result, the title and text to show, and flags for the charge button,
 * enablement and default status.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

/**
 * Both timestamps are plain strings, so their format depends on whatever fills them.
 */
@Data
public class ChargingConfigVO {
    /**
     * 配置ID
     */
    private String id;
    /**
     * 提示类型：1力绑驾照，2力绑登记，3力绑绑定，4力绑管理车辆，5力绑登记和绑定，6力绑登记和管理车辆，
     * 7力绑绑定和管理车辆，8力绑登记、绑定、管理车辆，9动力考核（查询积分），
     * 10学业预警（查询积分），11车辆报停提醒，12学期末未及时清理已报废车辆且未恢复管理车辆，
     * 13考核违规（严重）被冻结（查询积分）
     */
    private String promptType;
    /**
     * 积分范围下限（包含）
     */
    private Integer scoreMin;
    /**
     * 积分范围上限（包含）
     */
    private Integer scoreMax;
    /**
     * 力绑核查结果
     */
    private String verifyResult;
    /**
     * 提示语标题
     */
    private String promptTitle;
    /**
     * 提示语内容
     */
    private String promptContent;
    /**
     * 是否显示充值按钮：1显示，0不显示
     */
    private Integer showChargeBtn;
    /**
     * 是否启用
     */
    private Integer isEnabled;
    /**
     * 是否默认配置：1默认，0自定义
     */
    private Integer isDefault;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 更新时间
     */
    private String updateTime;
}
