/*
 * The same four fields as VfUserPark plus an id.
 */
package com.velvavia.zaxy.pojos.dto.sentry;

import lombok.Data;

/**
 * 岗亭人员-停车场
 */
@Data
public class UserParkEditDTO {
    private String id;
    private String userId;
    private String userName;
    private String parkId;
    private String parkName;
}
