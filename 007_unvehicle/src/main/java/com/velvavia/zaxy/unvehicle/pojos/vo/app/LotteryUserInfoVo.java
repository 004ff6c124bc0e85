/*
 * User id, name, avatar and phone together with an integer status.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.app;

import lombok.Data;

@Data
public class LotteryUserInfoVo {
    private String userId;
    private String userName;
    private String avatar;
    private String phone;
    private Integer status;
}
