/*
 * Holds the user id and userName that a track lookup searches by.
 */
package com.velvavia.zaxy.jxs.pojos.dto;

import lombok.Data;

/**
 * 人员轨迹查询
 */
@Data
public class UserXdgjXDTO {

    //用户id
    private String id;

    private String userName;
}
