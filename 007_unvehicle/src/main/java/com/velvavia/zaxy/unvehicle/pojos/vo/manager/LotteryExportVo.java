/*
 * Export row holding name, number and creation time as Strings.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import lombok.Data;

@Data
public class LotteryExportVo {
    private String name;
    private String no;
    private String createTime;
}
