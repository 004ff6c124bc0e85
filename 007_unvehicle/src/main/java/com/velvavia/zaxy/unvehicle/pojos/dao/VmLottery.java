/*
 * Maps a vm_lottery row with title, type, start, end and result times, a limit and an extra text.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_lottery")
public class VmLottery extends DaoBase {
    private String title;
    private String type;
    private Date startTime;
    private Date endTime;
    private Date resultTime;
    /**
     * limit is an SQL keyword, so the backticks keep generated SQL from reading it as one.
     */
    @TableField("`limit`")
    private Integer limit;
    private String extra;
}
