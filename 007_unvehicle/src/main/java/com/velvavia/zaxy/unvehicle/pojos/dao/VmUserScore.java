/*
 * Maps a vm_user_score row: a user's score in a term, a beforeScore value stored alongside it, and
 * a rescoreTime.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_user_score")
public class VmUserScore extends DaoBase {
    private String userId;
    private String termId;
    private Integer score;
    private Integer beforeScore;
    private Date rescoreTime;
}
