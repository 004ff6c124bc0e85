package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 充电提示配置表
 */
@Data
@TableName("vm_charging_config")
public class VmChargingConfig extends DaoBase {

    /**
     * 提示类型
     */
    @ApiModelProperty("提示类型")
    @TableField("prompt_type")
    private String promptType;

    /**
     * 扣分范围下限
     */
    @ApiModelProperty("扣分范围下限")
    @TableField("score_min")
    private Integer scoreMin;

    /**
     * 扣分范围上限
     */
    @ApiModelProperty("扣分范围上限")
    @TableField("score_max")
    private Integer scoreMax;

    /**
     * 验证结果：pass/warning/reject
     */
    @ApiModelProperty("验证结果：pass/warning/reject")
    @TableField("verify_result")
    private String verifyResult;

    /**
     * 提示标题
     */
    @ApiModelProperty("提示标题")
    @TableField("prompt_title")
    private String promptTitle;

    /**
     * 提示内容
     */
    @ApiModelProperty("提示内容")
    @TableField("prompt_content")
    private String promptContent;

    /**
     * 是否显示充电按钮 0-否 1-是
     */
    @ApiModelProperty("是否显示充电按钮 0-否 1-是")
    @TableField("show_charge_btn")
    private Integer showChargeBtn;

    /**
     * 是否启用 0-否 1-是
     */
    @ApiModelProperty("是否启用 0-否 1-是")
    @TableField("is_enabled")
    private Integer isEnabled;

    /**
     * 是否默认 0-否 1-是
     */
    @ApiModelProperty("是否默认 0-否 1-是")
    @TableField("is_default")
    private Integer isDefault;
}
