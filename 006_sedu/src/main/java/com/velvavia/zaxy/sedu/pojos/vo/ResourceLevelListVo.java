/*
 * Extends the stored resource level with a list of child levels, so nested lists carry the level
 * tree.
 */
package com.velvavia.zaxy.sedu.pojos.vo;

import com.velvavia.zaxy.sedu.pojos.dao.SeduResourceLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class ResourceLevelListVo extends SeduResourceLevel {
    private List<ResourceLevelListVo> resourceLevel;
}
