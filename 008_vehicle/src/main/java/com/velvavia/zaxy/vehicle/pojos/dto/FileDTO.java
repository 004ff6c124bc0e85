package com.velvavia.zaxy.vehicle.pojos.dto;

import lombok.Data;

/**
 * 上传后的文件地址 (with the /vehicle prefix)
 */
@Data
public class FileDTO {
    private String file;
}
