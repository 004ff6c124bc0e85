/*
 * Sets isVisual on each listed device id; the id list must not be empty, but isVisual itself is
 * not checked.
 */
package com.velvavia.zaxy.jxs.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;
import java.util.List;

/**
 * 是否可视
 */
@Data
public class isVisualDTO {

    @NotEmpty(message = "请选择设备")
    private List<String> id;

    private Integer isVisual;
}
