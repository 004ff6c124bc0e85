package com.velvavia.zaxy.alarm.pojos.vo;

import lombok.Data;

/**
 * User found by the platform host's /api/user/getOne.
 */
@Data
public class UserVo {
    private String id;
}
