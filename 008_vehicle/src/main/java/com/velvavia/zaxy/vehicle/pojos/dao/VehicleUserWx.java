package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 微信用户
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_user_wx")
public class VehicleUserWx extends DaoBase {
}
