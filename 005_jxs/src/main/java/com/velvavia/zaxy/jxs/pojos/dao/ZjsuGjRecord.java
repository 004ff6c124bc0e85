package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 人员轨迹记录
 */
@TableName("zjsu_gj_record")
@Data
@EqualsAndHashCode(callSuper = true)
public class ZjsuGjRecord extends DaoBase implements Serializable {

    //人员姓名
    private String userName;
    //事件时间
    private String eventTime;
}
