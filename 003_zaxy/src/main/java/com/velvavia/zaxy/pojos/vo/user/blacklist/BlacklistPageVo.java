/*
 * Page row of a blacklist entry: the user's number and name, a remark, the expiry date and the
 * creation date.
 */
package com.velvavia.zaxy.pojos.vo.user.blacklist;

import java.util.Date;

import lombok.Data;

@Data
public class BlacklistPageVo {
    private String id;

    private String userNo;

    private String name;

    private String remark;

    private Date expireDate;

    private Date createTime;
}
