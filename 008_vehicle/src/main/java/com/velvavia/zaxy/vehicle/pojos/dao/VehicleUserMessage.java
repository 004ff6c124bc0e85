/*
 * An in-app message to one user. It holds a title and content, a source and sourceId naming the
 * record it concerns, and an isRead flag.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 用户消息
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_user_message")
public class VehicleUserMessage extends DaoBase {
    @TableField("user_id")
    private String userId;
    @TableField("title")
    private String title;
    @TableField("content")
    private String content;
    @TableField("source")
    private String source;
    /**
     * sourceId only makes sense together with source, since ids from different sources can
     * collide.
     */
    @TableField("source_id")
    private String sourceId;
    @TableField("is_read")
    private Integer isRead;
}
