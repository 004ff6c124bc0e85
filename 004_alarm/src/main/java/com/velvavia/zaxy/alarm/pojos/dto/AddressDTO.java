/*
 * Silent-alarm body; the tests send only address and lnglat.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import lombok.Data;

/**
 * 静默报警地址表单类
 */
@Data
public class AddressDTO {
    private String address;
    private String lnglat;
}
