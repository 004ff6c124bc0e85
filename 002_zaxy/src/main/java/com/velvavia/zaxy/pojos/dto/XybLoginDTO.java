/*
 * Holds an accessKey and secretKey pair as plain Strings.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 合作方登录
 */
@Data
public class XybLoginDTO {
    private String accessKey;
    private String secretKey;
}
