/*
 * Maps a vm_user_message row: a message to a user with title and content, its source and sourceId,
 * an isRead Integer, a reporterId and a breakTime.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_user_message")
public class VmUserMessage extends DaoBase {
    private String userId;
    private String title;
    private String content;
    private String source;
    private String sourceId;
    private Integer isRead;
    private String reporterId;
    private Date breakTime;
}
