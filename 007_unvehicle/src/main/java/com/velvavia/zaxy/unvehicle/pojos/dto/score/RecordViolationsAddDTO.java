/*
 * Input for recording a violation, where Lombok @Data generates the accessors, equals, hashCode
 * and toString from the eight fields. Only the @NotEmpty fields are required once the object is
 * validated.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.score;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class RecordViolationsAddDTO {

    @ApiModelProperty(value = "用户工号")
    private String no;

    @ApiModelProperty(value = "行为描述")
    private String content;

    @ApiModelProperty(value = "现场照片")
    @NotEmpty(message = "请上传现场照片")
    private String imgs;

    @ApiModelProperty(value = "其他图片")
    private String otherImages;

    @ApiModelProperty(value = "违规地址")
    @NotEmpty(message = "请获取当前位置")
    private String address;

    @ApiModelProperty(value = "经纬度")
    private String lnglat;

    @ApiModelProperty(value = "违规类型ID")
    private String sourceId;

    @ApiModelProperty(value = "违规时间")
    private Date breakTime;

}
