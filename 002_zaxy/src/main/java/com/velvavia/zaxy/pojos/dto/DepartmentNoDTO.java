package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * @Description: 部门编码dto
 */
@Data
public class DepartmentNoDTO {

    /**部门编号*/
    @NotEmpty(message = "请选择一个部门")
    private String departmentNo;

}
