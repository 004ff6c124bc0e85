/*
 * Maps a core_user_unique row linking a userId to a uniqueId under an appId and platform, with an
 * info text; shared columns come from DaoBase.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("core_user_unique")
public class CoreUserUnique extends DaoBase {
    private String appId;
    private String uniqueId;
    private String platform;
    private String info;
    private String userId;
}
