/*
 * Maps a row of sedu_user_read that ties a resource to a user by ids, and keeps the user's name
 * and number along with an integer status.
 */
package com.velvavia.zaxy.sedu.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sedu_user_read")
public class SeduUserRead extends DaoBase {
    private String resourceId;
    private String userId;
    private String name;
    private String no;
    private Integer status;
}
