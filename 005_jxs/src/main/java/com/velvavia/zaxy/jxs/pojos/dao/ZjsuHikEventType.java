package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 事件类型, id 为事件类型编码
 */
@TableName("zjsu_hik_event_type")
@Data
@EqualsAndHashCode(callSuper = true)
public class ZjsuHikEventType extends DaoBase implements Serializable {

    //名称
    private String name;
}
