/*
 * Carries an appeal against a deduction record; the id and the appeal content must be non-empty,
 * and images are optional.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.app;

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
