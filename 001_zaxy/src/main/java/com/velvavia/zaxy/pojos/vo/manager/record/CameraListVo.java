/*
 * Camera entry: its indexCode, a related indexCode and that camera's name, a lnglat string and a
 * type.
 */
package com.velvavia.zaxy.pojos.vo.manager.record;

import lombok.Data;

@Data
public class CameraListVo {

    private String indexCode;

    private String relevancyIndexCode;

    private String relevancyIndexCodeName;

    private String lnglat;

    private String type;
}
