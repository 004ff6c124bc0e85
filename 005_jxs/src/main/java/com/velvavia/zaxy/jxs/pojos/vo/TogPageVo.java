/*
 * Camera record shape from ZjsuModeCamera, widened with one extra togId string.
 */
package com.velvavia.zaxy.jxs.pojos.vo;

import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCamera;

import lombok.Data;

@Data
public class TogPageVo extends ZjsuModeCamera {
    //联表数据
    private String togId;
}
