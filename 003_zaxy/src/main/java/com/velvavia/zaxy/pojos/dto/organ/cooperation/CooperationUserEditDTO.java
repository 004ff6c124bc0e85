/*
 * Member of a cooperation unit: validation requires the unit number and a name, while userId,
 * phone and sex are optional, with sex held as text.
 */
package com.velvavia.zaxy.pojos.dto.organ.cooperation;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class CooperationUserEditDTO {
    private String userId;

    @NotEmpty(message = "需要合作单位编号")
    private String cooperationNo;

    @NotEmpty(message = "请输入姓名")
    private String name;

    private String phone;

    private String sex;
}
