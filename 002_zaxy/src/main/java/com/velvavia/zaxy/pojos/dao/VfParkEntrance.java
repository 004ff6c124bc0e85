/*
 * An entrance row in vf_park_entrance; parkId names the park it belongs to, and name labels it.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 停车场出入口
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vf_park_entrance")
public class VfParkEntrance extends DaoBase {
    private String parkId;
    private String name;
}
