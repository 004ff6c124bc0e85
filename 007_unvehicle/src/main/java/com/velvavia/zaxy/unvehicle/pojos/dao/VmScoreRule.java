/*
 * Maps a vm_score_rule row: a named rule with its score, isTraffic and auditRequired flags stored
 * as Integers, and a remind text.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_score_rule")
public class VmScoreRule extends DaoBase {
    private String name;
    private Integer score;
    private Integer isTraffic;
    private Integer auditRequired;
    private String remind;
}
