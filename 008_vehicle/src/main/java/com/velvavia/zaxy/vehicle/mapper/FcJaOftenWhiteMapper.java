package com.velvavia.zaxy.vehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.FcJaOftenWhite;

/**
 * <p>
 * 非处警_常用白名单 Mapper 接口
 * </p>
 *
 */
public interface FcJaOftenWhiteMapper extends BaseMapper<FcJaOftenWhite> {

}
