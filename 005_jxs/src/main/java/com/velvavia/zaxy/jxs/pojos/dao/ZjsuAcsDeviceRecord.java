package com.velvavia.zaxy.jxs.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 门禁出入记录
 */
@TableName("zjsu_acs_device_record")
@Data
@EqualsAndHashCode(callSuper = true)
public class ZjsuAcsDeviceRecord extends DaoBase implements Serializable {

    //出入时间
    private String eventTime;
    //人员姓名
    private String personName;
    //卡号
    private String cardNo;
    //出入类型 1入 其他出
    private String inAndOutType;
    //设备名称
    private String devName;
    //门禁点名称
    private String doorName;
    //门禁点id
    private String doorIndexCode;
    //结果 1通过 2失败 3超时 4其他
    private String type;
    //处理状态
    private Integer status;
}
