// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** Stand-in for the missing shared framework: an entry of an enumeration, ordered by type and sort. */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("core_config_enum")
public class CoreConfigEnum extends DaoBase {
    private String type;
    private String name;
    private String remark;
    private String ext;
    private Integer sort;
}
