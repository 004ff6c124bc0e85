/*
 * Carries a list of ids; validation rejects a null or empty list.
 */
package com.velvavia.zaxy.pojos.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class IdsDTO {
    @NotEmpty(message = "请选择数据")
    private List<String> ids;
}
