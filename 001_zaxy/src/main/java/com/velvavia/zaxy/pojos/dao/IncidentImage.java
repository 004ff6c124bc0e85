/*
 * Maps a saved chart in incident_image: the statistic column it plots, its title, a start time
 * kept as text, and the number and name of the user who saved it.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 收藏的统计图形
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_image")
public class IncidentImage extends DaoBase {

    private String userNo;

    private String userName;

    private String col;

    private String title;

    private String startTime;
}
