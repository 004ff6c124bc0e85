// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.login.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** Stand-in for the missing shared framework: a user's identity on a login platform. */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("core_platform_unique")
public class CorePlatformUnique extends DaoBase {
    private String platform;
    private String uniqueId;
    private String userId;
}
