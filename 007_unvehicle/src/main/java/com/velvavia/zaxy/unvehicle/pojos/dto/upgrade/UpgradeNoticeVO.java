/*
 * One rich-text notice held as a key/value pair, with Lombok generating the accessors, equals,
 * hashCode and toString.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.upgrade;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 升学更新富文本说明.
 */
@ApiModel("升学更新富文本说明")
@Data
public class UpgradeNoticeVO {

    @ApiModelProperty("配置 key")
    private String configKey;

    @ApiModelProperty("富文本内容")
    private String configVal;
}
