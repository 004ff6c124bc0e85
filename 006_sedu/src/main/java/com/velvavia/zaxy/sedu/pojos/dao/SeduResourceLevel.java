/*
 * Maps a level in sedu_resource_level. parentId and rootId place each level in a tree by the ids
 * of its parent and its root.
 */
package com.velvavia.zaxy.sedu.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sedu_resource_level")
public class SeduResourceLevel extends DaoBase {
    private String name;
    private String parentId;
    private String rootId;
}
