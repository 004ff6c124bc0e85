package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 访客管理
 */
@TableName("zjsu_acs_visit")
@Data
@EqualsAndHashCode(callSuper = true)
public class ZjsuAcsVisit extends DaoBase implements Serializable {

    //访客姓名
    private String name;
    //门禁设备id
    private String indexCode;
}
