/*
 * A booth action log in vp_sentry_action recording which user did what action to which recordId,
 * with a remark; every field is a String.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 岗亭操作记录
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vp_sentry_action")
public class VpSentryAction extends DaoBase {
    private String recordId;
    private String userId;
    private String userName;
    private String action;
    private String remark;
}
