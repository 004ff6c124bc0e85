package com.velvavia.zaxy.unvehicle.pojos.dto.charging;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 充电配置分页查询DTO
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ChargingConfigPageDTO extends PageDTO {
    
    /**
     * 提示类型
     */
    private String promptType;
    
    /**
     * 验证结果
     */
    private String verifyResult;
    
    /**
     * 是否启用
     */
    private Integer isEnabled;
}
