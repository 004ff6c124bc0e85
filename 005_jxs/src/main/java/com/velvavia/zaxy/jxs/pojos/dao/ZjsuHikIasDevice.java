package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 入侵报警设备
 */
@TableName("zjsu_hik_ias_device")
@Data
@EqualsAndHashCode(callSuper = true)
public class ZjsuHikIasDevice extends DaoBase implements Serializable {

    //区域id
    private String regionIndexCode;
    //排序
    private Integer sort;
}
