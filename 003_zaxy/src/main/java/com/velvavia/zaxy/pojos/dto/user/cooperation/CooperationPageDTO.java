/*
 * Holds an id, a required non-empty name, and optional phone and sex, with no paging fields of its
 * own.
 */
package com.velvavia.zaxy.pojos.dto.user.cooperation;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class CooperationPageDTO {
    private String id;

    @NotEmpty(message = "请输入姓名")
    private String name;

    private String phone;

    private String sex;
}
