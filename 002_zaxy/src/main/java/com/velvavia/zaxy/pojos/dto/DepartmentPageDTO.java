package com.velvavia.zaxy.pojos.dto;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description: 部门分页dto
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class DepartmentPageDTO extends PageDTO {

    /**部门编号*/
    private String departmentNo;

}
