/*
 * Maps a row of sedu_carousel_map: a path, the id of the resource it refers to, and an isEnable
 * value, on top of the DaoBase columns.
 */
package com.velvavia.zaxy.sedu.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sedu_carousel_map")
public class SeduCarouselMap extends DaoBase {
    private String path;
    private String resourceId;
    private Integer isEnable;
}
