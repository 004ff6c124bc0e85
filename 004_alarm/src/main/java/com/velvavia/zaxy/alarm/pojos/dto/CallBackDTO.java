package com.velvavia.zaxy.alarm.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;

/**
 * 回调请求参数
 */
@Data
public class CallBackDTO {
    //sourceId
    @NotEmpty(message = "请输入sourceId")
    private String sourceId;
    //返回对象
    @NotEmpty(message = "请输入返回对象")
    private String recordInfo;
}
