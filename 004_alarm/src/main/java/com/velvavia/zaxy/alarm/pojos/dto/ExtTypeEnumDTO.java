/*
 * The same type and ext pair, without the paging base.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import lombok.Data;

/**
 * 枚举类型与关联值查询条件
 */
@Data
public class ExtTypeEnumDTO {
    private String type;
    private String ext;
}
