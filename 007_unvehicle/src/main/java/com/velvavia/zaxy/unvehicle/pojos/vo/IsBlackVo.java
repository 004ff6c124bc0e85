package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

import java.util.Date;

/**
 * 黑名单信息
 */
@Data
public class IsBlackVo {

    //被拉黑原因
    private String reason;

    //有效期
    private Date validityTime;
}
