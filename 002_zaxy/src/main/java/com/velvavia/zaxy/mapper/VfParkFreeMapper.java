package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VfParkFree;

/**
 * <p>
 * 临时（延时）收费配置信息 Mapper 接口
 * </p>
 *
 */
public interface VfParkFreeMapper extends BaseMapper<VfParkFree> {

}
