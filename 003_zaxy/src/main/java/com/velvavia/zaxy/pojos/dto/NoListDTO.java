/*
 * Holds a list of numbers for a request; validation rejects it when null or empty.
 */
package com.velvavia.zaxy.pojos.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class NoListDTO {

    @NotEmpty(message = "需要编号")
    private List<String> noList;

}
