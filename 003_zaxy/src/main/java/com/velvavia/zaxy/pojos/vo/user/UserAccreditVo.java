/*
 * Flat value object that pairs a user's id and number with a named type, its type id, an extra
 * field and a creation time.
 */
package com.velvavia.zaxy.pojos.vo.user;

import java.util.Date;

import lombok.Data;

@Data
public class UserAccreditVo {
    private String id;

    private String userId;

    private String no;

    private String name;

    private String type;

    private String typeId;

    private String ext1;

    private Date createTime;
}
