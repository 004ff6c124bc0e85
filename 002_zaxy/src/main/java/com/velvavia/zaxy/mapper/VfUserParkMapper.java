package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VfUserPark;

/**
 * <p>
 * 关注停车场表 Mapper 接口
 * </p>
 *
 */
public interface VfUserParkMapper extends BaseMapper<VfUserPark> {

}
