package com.velvavia.zaxy.unvehicle.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserMessage;

/**
 * <p>
 * 用户消息表 Mapper 接口
 * </p>
 */
public interface VmUserMessageMapper extends BaseMapper<VmUserMessage> {

}
