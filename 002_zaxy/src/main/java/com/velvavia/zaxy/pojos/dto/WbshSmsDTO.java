/*
 * A single phoneNum field, named differently from the phone fields elsewhere.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 外部商户短信
 */
@Data
public class WbshSmsDTO {
    private String phoneNum;
}
