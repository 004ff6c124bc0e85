package com.velvavia.zaxy.alarm.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;

/**
 * 手机电话表单类
 */
@Data
public class PhoneDTO {

    //移动电话号码
    @NotEmpty(message = "请输入移动电话号码")
    private String phone;
    //座机号码
    @NotEmpty(message = "请输入座机号码")
    private String landline;
}
