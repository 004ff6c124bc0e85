package com.velvavia.zaxy.unvehicle.pojos.dto.charging;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 充电配置保存DTO
 */
@Data
public class ChargingConfigSaveDTO {
    
    /**
     * 配置ID
     */
    private String id;
    
    /**
     * 提示类型
     */
    @NotBlank(message = "提示类型不能为空")
    private String promptType;
    
    /**
     * 积分最小值
     */
    private Integer scoreMin;
    
    /**
     * 积分最大值
     */
    private Integer scoreMax;
    
    /**
     * 验证结果
     */
    @NotBlank(message = "验证结果不能为空")
    private String verifyResult;
    
    /**
     * 提示标题
     */
    @NotBlank(message = "提示标题不能为空")
    private String promptTitle;
    
    /**
     * 提示内容
     */
    private String promptContent;
    
    /**
     * 是否显示充电按钮
     */
    private Integer showChargeBtn;
    
    /**
     * 是否启用
     */
    private Integer isEnabled;
    
    /**
     * 是否默认配置
     */
    private Integer isDefault;
}
