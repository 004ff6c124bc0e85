/*
 * Holds a vehicle logoff or make-up request for the record identified by the inherited id.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import com.velvavia.util.pojos.IdDTO;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import javax.validation.constraints.Pattern;

/**
 * @Description: 车辆信息更新（注销/补办）
 */
@Getter
@Setter
public class UpdatevehicleDTO extends IdDTO {
    /**
     * Matches an optional 0, 86 or +86 prefix followed by an 11-digit number starting 13 to 19.
     */
    @ApiModelProperty("联系电话")
    @Pattern(regexp = "(?:0|86|\\+86)?1[3-9]\\d{9}", message = "请输入正确的手机号")
    private String ownerPhone;

    @ApiModelProperty("补办理由")
    private String makeUpRemark;

    @ApiModelProperty("状态：注销-需用注销请传[logoff] ，补办时传入[make-up]")
    private String status;
}
