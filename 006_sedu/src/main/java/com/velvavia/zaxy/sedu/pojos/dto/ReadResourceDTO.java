/*
 * Carries the id of a reading record; validation rejects it when null or empty.
 */
package com.velvavia.zaxy.sedu.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * @Description 阅读
 */
@Data
public class ReadResourceDTO {

    @NotEmpty(message = "请输入阅读记录id")
    private String readId;

}
