/*
 * Maps a vm_score_study row: a named study item with a type, score, video and content, plus a read
 * value.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_score_study")
public class VmScoreStudy extends DaoBase {
    private String name;
    private Integer type;
    private Integer score;
    private String video;
    private String content;
    /**
     * READ is a MySQL keyword, so the column name is quoted with backticks.
     */
    @TableField("`read`")
    private Integer read;
}
