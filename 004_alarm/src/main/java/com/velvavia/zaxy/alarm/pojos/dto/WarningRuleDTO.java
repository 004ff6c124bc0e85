/*
 * Warning rule form. fastjson reads and writes startTime as yyyy-MM-dd, and cols has the element
 * type that the entity's col text is documented to hold.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 预警规则表单类
 */
@Data
public class WarningRuleDTO {
    private String id;
    private String name;
    private String type;
    private Integer value;
    @JSONField(format = "yyyy-MM-dd")
    private Date startTime;
    private List<ModalShowDTO.ModelColVO> cols;
}
