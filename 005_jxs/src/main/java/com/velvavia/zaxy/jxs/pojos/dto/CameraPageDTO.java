/*
 * Query for cameras, with filters on fields of the same names in ZjsuModeCamera.
 */
package com.velvavia.zaxy.jxs.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 监控设备查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CameraPageDTO extends PageDTO {

    private Integer cameraType;

    /**
     * Online state of the camera.
     */
    private Integer state;

    private String type;

    /**
     * Region id the cameras belong to.
     */
    private String regionIndexCode;
}
