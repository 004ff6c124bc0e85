/*
 * Carries a reconsideration request: a record id and content, both validated as non-empty, plus
 * optional images.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class ReconsiderationDTO {

    @NotEmpty(message = "请输入扣分记录id")
    private String id;

    @NotEmpty(message = "请输入复议内容")
    private String reContent;

    private String reImages;
}
