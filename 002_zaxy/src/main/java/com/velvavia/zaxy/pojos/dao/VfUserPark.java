/*
 * Links one sentry user to one park in vf_user_park, keeping both ids and both display names on
 * the row.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 岗亭人员与停车场
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vf_user_park")
public class VfUserPark extends DaoBase {
    private String userId;
    private String userName;
    private String parkId;
    private String parkName;
}
