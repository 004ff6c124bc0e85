/*
 * Maps a learning resource in sedu_resource: title, numeric type, video and content, the level id
 * it is filed under, and a count.
 */
package com.velvavia.zaxy.sedu.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("sedu_resource")
public class SeduResource extends DaoBase {
    private String title;
    private Integer type;
    private String video;
    private String content;
    private String levelId;
    private Integer count;
}
