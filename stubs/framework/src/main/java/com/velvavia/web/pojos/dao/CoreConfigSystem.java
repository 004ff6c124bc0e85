// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** Stand-in for the missing shared framework: a system setting; its id is its key. */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("core_config_system")
public class CoreConfigSystem extends DaoBase {
    private String configKey;
    private String configVal;
}
