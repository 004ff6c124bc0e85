package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 非处警_常用白名单
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("fc_ja_often_white")
public class FcJaOftenWhite extends DaoBase {
}
